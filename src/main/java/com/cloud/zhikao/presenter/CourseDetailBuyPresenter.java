/*
 * Does the same course, task and study-record requests as the fragment presenter, but for an
 * activity that is its own view. The activity's isFinishing is checked directly before any
 * callback touches it. Detail requests show a loading dialog and hand the parsed bean plus isFirst
 * to the activity. Study records post silently and ask the activity to refresh its watch time.
 */
package com.cloud.zhikao.presenter;

import com.cloud.zhikao.CourseDetailBuyActivity;
import com.cloud.zhikao.base.BasePresenter;
import com.cloud.zhikao.bean.response.CourseCatagolyBean;
import com.cloud.zhikao.http.RxHttpConfig;
import com.cloud.zhikao.http.RxHttpListener;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;

public class CourseDetailBuyPresenter extends BasePresenter<CourseDetailBuyActivity> {

    private Disposable mGetCourseDetailDisposable;
    private Disposable mGetCourseTaskDetailDisposable;
    private Disposable mAddStudyRecordDisposable;

    /**
     * courseId is concatenated onto the detail path, so 7 gives .../course/detail/7. isFirst is
     * carried into the callback for configCatagolyData.
     */
    public void getCourseDetail(int courseId, boolean isFirst) {
        mView.showLoadingDialog(true);
        mGetCourseDetailDisposable = RxHttpConfig.get("http://api.example/api/manage-app/app/course/detail/" + courseId, new RxHttpListener<CourseCatagolyBean>() {
            @Override
            public void success(CourseCatagolyBean courseCatagolyBean) {
                // This skips the callback when the activity is finishing, since its dialog and
                // views should not be updated then.
                if (mView == null || mView.isFinishing()) {
                    return;
                }
                mView.dismissLoadingDialog();
                // A null bean leaves the screen as it was, with the dialog already dismissed.
                if (courseCatagolyBean == null) {
                    return;
                }
                mView.configCatagolyData(courseCatagolyBean, isFirst);
            }
        });
    }

    public void getCourseTaskDetail(int courseCatalogTaskId, boolean isFirst) {
        mView.showLoadingDialog(true);
        HashMap params = new HashMap<>();
        // courseCatalogTaskId is boxed into the raw map as an Integer POST parameter.
        params.put("courseCatalogTaskId", courseCatalogTaskId);
        mGetCourseTaskDetailDisposable = RxHttpConfig.post(params, "http://api.example/api/manage-app/app/course/task/detail/query", new RxHttpListener<CourseCatagolyBean.TaskItem>() {
            @Override
            public void success(CourseCatagolyBean.TaskItem taskItem) {
                if (mView == null || mView.isFinishing()) {
                    return;
                }
                mView.dismissLoadingDialog();
                if (taskItem == null) {
                    return;
                }
                mView.configCatagolyTaskItemData(taskItem, isFirst);
            }
        });
    }

    /**
     * No dialog is shown here, so progress can be posted during playback without blocking the
     * screen.
     */
    public void addStudyRecord(int taskId, int duration, int playedPosition) {
        HashMap params = new HashMap<>();
        params.put("taskId", taskId);
        params.put("duration", duration);
        params.put("playedPosition", playedPosition);
        // Only the latest record request is kept; an earlier one still in flight is no longer
        // reachable from onCancel.
        mAddStudyRecordDisposable = RxHttpConfig.post(params, "http://api.example/api/manage-app/app/user/study/record/add", new RxHttpListener<Object>() {
            @Override
            public void success(Object result) {
                if (mView == null || mView.isFinishing()) {
                    return;
                }
                // updateWatchTime receives nothing from the result.
                mView.updateWatchTime();
            }
        });
    }

    /**
     * Disposes whatever requests the three fields hold at the time of the call.
     */
    public void onCancel() {
        RxHttpConfig.cancel(mGetCourseDetailDisposable);
        RxHttpConfig.cancel(mGetCourseTaskDetailDisposable);
        RxHttpConfig.cancel(mAddStudyRecordDisposable);
    }
}
