/*
 * Carries a course's tasks as public fields, each task with its id, name, study duration and
 * played position.
 */
package com.cloud.zhikao.bean.response;

import java.util.List;

/** A course's catalog: its tasks in order. */
public class CourseCatagolyBean {

    public List<TaskItem> taskList;

    public static class TaskItem {
        public int id;
        public String taskName;
        public int studyDuration;
        public int playedPosition;

        @Override
        public String toString() {
            // A task named "Intro" lasting 90 gives "Intro  90s", with two spaces between them.
            return taskName + "  " + studyDuration + "s";
        }
    }
}
