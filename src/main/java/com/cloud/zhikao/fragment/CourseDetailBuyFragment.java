/*
 * Does the same work as the activity screen, hosted in a fragment. onCreate reads the course id
 * and asks the presenter for the catalog. configCatagolyData fills the list and, on the first load
 * only, asks for task 0. configCatagolyTaskItemData keeps the open task and its start time, and
 * sets the host activity's title. A list click sends the open task's seconds, then asks for the
 * clicked task.
 */
package com.cloud.zhikao.fragment;

import android.app.Activity;
import android.app.ListFragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cloud.zhikao.bean.response.CourseCatagolyBean;
import com.cloud.zhikao.presenter.CourseDetailBuyForFragmentPresenter;

/** The course detail screen as a fragment. */
public class CourseDetailBuyFragment extends ListFragment {

    private final CourseDetailBuyForFragmentPresenter mPresenter = new CourseDetailBuyForFragmentPresenter();
    private ProgressDialog mLoadingDialog;
    private int mCourseId;
    /**
     * Stays null until a task detail arrives; while null, clicks record nothing.
     */
    private CourseCatagolyBean.TaskItem mOpenTask;
    private long mOpenedAt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoadingDialog = new ProgressDialog(getActivity());
        // Needs an arguments bundle set before onCreate; a bundle without the key gives 0.
        mCourseId = getArguments().getInt("courseId");
        mPresenter.attachView(this);
        mPresenter.getCourseDetail(mCourseId, true);
    }

    /**
     * Gives the presenter the host activity, which is null while the fragment is detached.
     */
    public Activity getAttachActivity() {
        return getActivity();
    }

    public void showLoadingDialog(boolean cancelable) {
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.show();
    }

    public void dismissLoadingDialog() {
        mLoadingDialog.dismiss();
    }

    public void configCatagolyData(CourseCatagolyBean bean, boolean isFirst) {
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, bean.taskList));
        // Reloads from updateWatchTime pass false, so the open task and its timer stay as they
        // are; an empty list opens nothing.
        if (isFirst && !bean.taskList.isEmpty()) {
            mPresenter.getCourseTaskDetail(bean.taskList.get(0).id, true);
        }
    }

    public void configCatagolyTaskItemData(CourseCatagolyBean.TaskItem taskItem, boolean isFirst) {
        mOpenTask = taskItem;
        mOpenedAt = SystemClock.elapsedRealtime();
        // The fragment has no title of its own, so the task name goes on the host activity.
        getActivity().setTitle(taskItem.taskName);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if (mOpenTask != null) {
            // Whole seconds only: opened at 5,000 ms and clicked at 7,999 ms gives 2, and a
            // playedPosition of 10 is sent as 12.
            int seconds = (int) ((SystemClock.elapsedRealtime() - mOpenedAt) / 1000);
            mPresenter.addStudyRecord(mOpenTask.id, seconds, mOpenTask.playedPosition + seconds);
        }
        mPresenter.getCourseTaskDetail(((CourseCatagolyBean.TaskItem) l.getItemAtPosition(position)).id, false);
    }

    public void updateWatchTime() {
        mPresenter.getCourseDetail(mCourseId, false);
    }

    @Override
    public void onDestroy() {
        // Called while the view is still attached, before detachView clears it.
        mPresenter.onCancel();
        mPresenter.detachView();
        super.onDestroy();
    }
}
