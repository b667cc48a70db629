/*
 * Loads a course's catalogue and single task details over HTTP for a fragment, and posts the
 * user's study progress. The two detail requests show a loading dialog first and, on success, pass
 * the parsed bean and the caller's isFirst flag to the fragment. Each request's Disposable is
 * stored in its own field, and a repeat call overwrites that field, so onCancel only reaches the
 * most recent request of each kind.
 */
package com.cloud.zhikao.presenter;

import com.cloud.zhikao.base.BasePresenter;
import com.cloud.zhikao.bean.response.CourseCatagolyBean;
import com.cloud.zhikao.fragment.CourseDetailBuyFragment;
import com.cloud.zhikao.http.RxHttpConfig;
import com.cloud.zhikao.http.RxHttpListener;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;

public class CourseDetailBuyForFragmentPresenter extends BasePresenter<CourseDetailBuyFragment> {

    private Disposable mGetCourseDetailDisposable;
    private Disposable mGetCourseTaskDetailDisposable;
    private Disposable mAddStudyRecordDisposable;

    /**
     * The course id is appended to the path, so courseId 42 requests .../course/detail/42. isFirst
     * is not read here; it is only forwarded to configCatagolyData.
     */
    public void getCourseDetail(int courseId,boolean isFirst) {
        mView.showLoadingDialog(true);
        mGetCourseDetailDisposable = RxHttpConfig.get("http://api.example/api/manage-app/app/course/detail/" + courseId, new RxHttpListener<CourseCatagolyBean>() {
            @Override
            public void success(CourseCatagolyBean courseCatagolyBean) {
                // The response can arrive after the fragment is detached or its host activity is
                // finishing, so the view is not touched then.
                if (mView == null || mView.getAttachActivity().isFinishing()) {
                    return;
                }
                mView.dismissLoadingDialog();
                // A null body still dismisses the dialog but configures nothing.
                if (courseCatagolyBean == null) {
                    return;
                }
                mView.configCatagolyData(courseCatagolyBean,isFirst);
            }
        });
    }

    public void getCourseTaskDetail(int courseCatalogTaskId,boolean isFirst) {
        mView.showLoadingDialog(true);
        // The task id goes into the POST body under the key courseCatalogTaskId.
        HashMap params = new HashMap<>();
        params.put("courseCatalogTaskId", courseCatalogTaskId);
        mGetCourseTaskDetailDisposable = RxHttpConfig.post(params, "http://api.example/api/manage-app/app/course/task/detail/query", new RxHttpListener<CourseCatagolyBean.TaskItem>() {
            @Override
            public void success(CourseCatagolyBean.TaskItem taskItem) {
                if (mView == null || mView.getAttachActivity().isFinishing()) {
                    return;
                }
                mView.dismissLoadingDialog();
                if (taskItem == null) {
                    return;
                }
                mView.configCatagolyTaskItemData(taskItem,isFirst);
            }
        });
    }

    /**
     * No loading dialog is shown for this request. The three values are sent unchanged, with units
     * set by the caller.
     */
    public void addStudyRecord(int taskId, int duration, int playedPosition) {
        HashMap params = new HashMap<>();
        params.put("taskId", taskId);
        params.put("duration", duration);
        params.put("playedPosition", playedPosition);
        mAddStudyRecordDisposable = RxHttpConfig.post(params, "http://api.example/api/manage-app/app/user/study/record/add", new RxHttpListener<Object>() {
            @Override
            public void success(Object result) {
                if (mView == null || mView.getAttachActivity().isFinishing()) {
                    return;
                }
                // The response body is ignored; success alone triggers the view's refresh.
                mView.updateWatchTime();
            }
        });
    }

    /**
     * Passes each stored Disposable to RxHttpConfig.cancel, including fields never assigned.
     */
    public void onCancel() {
        RxHttpConfig.cancel(mGetCourseDetailDisposable);
        RxHttpConfig.cancel(mGetCourseTaskDetailDisposable);
        RxHttpConfig.cancel(mAddStudyRecordDisposable);
    }
}
