package com.youku.lib.taskdep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskDepMangerTest {

    private static ITaskable task(final String name, final boolean result, final List<String> log) {
        return new BaseTask() {
            @Override
            public void onTask() {
                log.add(name);
                notifyListener(result);
            }
        };
    }

    private static boolean run(ITaskable task) {
        final boolean[] out = new boolean[] {false, false};
        TaskDepManger.execute(task, new ITaskable.CallBack() {
            @Override
            public void onCompleted(boolean success) {
                out[0] = true;
                out[1] = success;
            }
        });
        assertTrue("no result", out[0]);
        return out[1];
    }

    @Test
    public void mainTaskRunsAfterAllDependencies() {
        List<String> log = new ArrayList<>();
        ITaskable t = new TaskDepManger.TaskBuilder().setTask(task("main", true, log))
                .depend(task("a", true, log)).depend(task("b", true, log)).create();
        assertTrue(run(t));
        assertEquals("[a, b, main]", log.toString());
    }

    @Test
    public void requiredFailureStopsMainTaskButOptionalDoesNot() {
        List<String> log = new ArrayList<>();
        ITaskable failing = new TaskDepManger.TaskBuilder().setTask(task("main", true, log))
                .depend(task("a", false, log)).depend(task("b", true, log)).create();
        assertFalse(run(failing));
        assertEquals("[a, b]", log.toString());

        log.clear();
        ITaskable optional = new TaskDepManger.TaskBuilder().setTask(task("main", false, log), true)
                .depend(task("a", false, log), true).create();
        assertTrue(run(optional));
        assertEquals("[a, main]", log.toString());
    }

    @Test
    public void secondRunWaitsForItsOwnDependencies() {
        final List<String> log = new ArrayList<>();
        final List<BaseTask> pending = new ArrayList<>();
        class Later extends BaseTask {
            @Override
            public void onTask() {
                pending.add(this);
            }
        }
        ITaskable t = new TaskDepManger.TaskBuilder().setTask(task("main", true, log))
                .depend(new Later()).depend(new Later()).create();
        for (int round = 1; round <= 2; round++) {
            t.doTask();
            pending.remove(0).notifyListener(true);
            assertEquals("round " + round, round - 1, log.size());
            pending.remove(0).notifyListener(true);
            assertEquals("round " + round, round, log.size());
        }
    }
}
