/*
 * Shows a course's tasks in a list and keeps one task open at a time, timing how long it stays
 * open. onCreate asks the presenter for the catalog. configCatagolyData fills the list and, on the
 * first load, asks for task 0. configCatagolyTaskItemData stores the open task and starts its
 * timer. A list click reports the open task's time, then asks for the clicked task.
 * updateWatchTime reloads the catalog without reopening a task.
 */
package com.cloud.zhikao;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cloud.zhikao.bean.response.CourseCatagolyBean;
import com.cloud.zhikao.presenter.CourseDetailBuyPresenter;

/** Lists a course's tasks, opens one and records the time studied. */
public class CourseDetailBuyActivity extends ListActivity {

    /**
     * Gets this screen through attachView in onCreate; detachView in onDestroy sets its mView back
     * to null.
     */
    private final CourseDetailBuyPresenter mPresenter = new CourseDetailBuyPresenter();
    private ProgressDialog mLoadingDialog;
    private int mCourseId;
    /**
     * Null until the first task detail arrives, so a click before then sends no study record.
     */
    private CourseCatagolyBean.TaskItem mOpenTask;
    /**
     * Taken from elapsedRealtime, which counts from boot, so changing the wall clock does not
     * alter the measured span.
     */
    private long mOpenedAt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoadingDialog = new ProgressDialog(this);
        // A missing extra gives course id 0.
        mCourseId = getIntent().getIntExtra("courseId", 0);
        mPresenter.attachView(this);
        mPresenter.getCourseDetail(mCourseId, true);
    }

    public void showLoadingDialog(boolean cancelable) {
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.show();
    }

    public void dismissLoadingDialog() {
        mLoadingDialog.dismiss();
    }

    public void configCatagolyData(CourseCatagolyBean bean, boolean isFirst) {
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, bean.taskList));
        // Only the first load opens task 0; reloads pass false, so the open task and its timer are
        // kept. An empty list opens nothing.
        if (isFirst && !bean.taskList.isEmpty()) {
            mPresenter.getCourseTaskDetail(bean.taskList.get(0).id, true);
        }
    }

    public void configCatagolyTaskItemData(CourseCatagolyBean.TaskItem taskItem, boolean isFirst) {
        mOpenTask = taskItem;
        mOpenedAt = SystemClock.elapsedRealtime();
        setTitle(taskItem.taskName);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        if (mOpenTask != null) {
            // Integer division drops partial seconds: opened at 10,000 ms and clicked at 12,700 ms
            // gives 2. The same count moves playedPosition on, e.g. 30 + 2 = 32.
            int seconds = (int) ((SystemClock.elapsedRealtime() - mOpenedAt) / 1000);
            mPresenter.addStudyRecord(mOpenTask.id, seconds, mOpenTask.playedPosition + seconds);
        }
        // Runs even when no task was open yet, so such a click only opens the chosen task.
        mPresenter.getCourseTaskDetail(((CourseCatagolyBean.TaskItem) l.getItemAtPosition(position)).id, false);
    }

    public void updateWatchTime() {
        mPresenter.getCourseDetail(mCourseId, false);
    }

    @Override
    protected void onDestroy() {
        // onCancel comes before detachView, while the presenter still holds this screen.
        mPresenter.onCancel();
        mPresenter.detachView();
        super.onDestroy();
    }
}
