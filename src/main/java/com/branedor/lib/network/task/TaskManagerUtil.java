/*
 * Maps an integer mode to a task manager, and each call builds a new instance. Callers that need
 * one shared manager must keep the result themselves.
 */
package com.branedor.lib.network.task;

public class TaskManagerUtil {
    private static TaskSingleBlock taskSingleBlock;
    private static TaskSingleInterrupt taskSingleInterrupt;
    private static TaskSingleEnd taskSingleEnd;
    private static TaskMulti taskMulti;
    private static TaskMultiQueue taskMultiQueue;

    private TaskManagerUtil() {}

    public static TaskManager getInstance(int managerMode) {
        switch (managerMode) {
            case 0:
                return new TaskSingleBlock();

            case 1:
                return new TaskSingleInterrupt();

            case 2:
                return new TaskSingleEnd();

            case 3:
                return new TaskMulti();

            case 4:
                return new TaskMultiQueue();

            // Any mode outside 0 to 4, including negatives, falls back to the same manager as mode
            // 0.
            default:
                return new TaskSingleBlock();
        }
    }

}
