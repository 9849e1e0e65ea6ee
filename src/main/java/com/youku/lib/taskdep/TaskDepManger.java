/*
 * Builds and runs dependency graphs of tasks. TaskBuilder collects one main task and a list of
 * dependencies. create wraps them in a TaskSerial that runs all dependencies together as a
 * TaskParallel and starts the main task only when every non-optional dependency succeeded. Results
 * flow back through listener callbacks: each DepSpec records completed and success, and the
 * enclosing task checks those flags and calls notifyListener. execute attaches a self-removing
 * wrapper around the caller's callback and starts the task.
 */
package com.youku.lib.taskdep;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TaskDepManger {
     public static final boolean LOG = true;
     static final String TAG = TaskDepManger.class.getSimpleName();
    
     /**
      * A single shared default main task that reports success at once, during doTask.
      */
     public static final ITaskable NOOP_TASK = new BaseTask() {
        @Override
        public void onTask() {
            notifyListener(true);
        }
    };
    
    
      public static void execute(ITaskable task, ITaskable.CallBack cb) {
        ITaskable.CallBack wrapper;
        // After forwarding, the wrapper removes itself, so cb fires at most once per execute; a
        // null cb still runs the task. Self-removal during notification works because BaseTask
        // iterates a copy.
        wrapper = new ITaskable.CallBack() {
            @Override
            public void onCompleted(boolean ret) {
                if (cb != null) {
                    cb.onCompleted(ret);
                }
                task.removeListeneer(this);
            }
        };

        task.addListener(wrapper);

        // The callback may fire inside this call or later, whenever the task calls notifyListener.
        task.doTask();
    }
    
    public static class TaskBuilder {
        private List<DepSpec> mDep;
        private DepSpec mTask;
        
        public TaskBuilder() {
            this(new DepSpec(NOOP_TASK, false));
        }
        
        public TaskBuilder(DepSpec task) {
            mTask = task;
            mDep = new ArrayList<>();
        }
        
        public TaskBuilder setTask(ITaskable task) {
            return setTask(task, false);
        }
        
        public TaskBuilder setTask(ITaskable task, boolean optional) {
            // Replaces any earlier main task; the last call wins.
            mTask = new DepSpec(task, optional);
            return this;
        }
        
        public TaskBuilder depend(ITaskable task) {
            return depend(task, false);
        }
        
        public TaskBuilder depend(ITaskable task, boolean optional) {
            // Dependencies start in the order added but all run without waiting for each other.
            mDep.add(new DepSpec(task, optional));
            return this;
        }

        public ITaskable create() {
            // The parallel group is non-optional, so a failed required dependency stops the main
            // task. For example, with depend(a), depend(b, true) and setTask(m): if a fails, the
            // result is false and m never runs; if only b fails, m still runs.
            return new TaskSerial(mTask, new DepSpec(new TaskParallel(mDep), false));
        }

        class TaskSerial extends BaseTask {
            private DepSpec mDep;
            private DepSpec mBase;
            
            public TaskSerial(DepSpec base, DepSpec dep) {
                mBase = base;
                mDep = dep;
            }
            
            @Override
            public void onTask() {
                // Runs the dependency group first, with dep true, so its completion goes to
                // checkState.
                doTask(mDep, true);
            }
            
            private void doTask(final DepSpec d, final boolean dep) {
                CallBack cb = new CallBack() {
                    @Override
                    public void onCompleted(boolean success) {
                        // Records the result on the spec and detaches this callback before
                        // reacting.
                        d.completed = true;
                        d.success = success;
                        
                        d.dep.removeListeneer(this);
                        if (dep) {
                            checkState();
                        } else {
                            // An optional main task reports true even when it failed.
                            boolean ret = success || d.optional;
                            notifyListener(ret);
                        }
                    }
                };
                d.dep.addListener(cb);
                d.dep.doTask();
            }
            
            protected void checkState() {
                boolean canContinue = true;
                    
                // Called only from the dependency callback, which sets completed first.
                if (!mDep.completed) {
                    if (LOG) {Log.d(TAG, "[S]task has not completed. task: " + mDep.dep);}
                } else {
                    if (mDep.success || mDep.optional) {
                        canContinue = true;
                    } else {
                        canContinue = false;
                    }
                }
                
                if (LOG) {Log.i(TAG, "[S]dep task has completed. canContinue: " + canContinue);}
                if (!canContinue) {
                    if (LOG) {Log.d(TAG, "[S]dep task says that we can not continue, stop. task: " + mDep.dep);}
                    // A failed required dependency skips the main task and reports false.
                    notifyListener(false);
                } else {
                    doTask(mBase, false);
                }
            }
        }
        
        class TaskParallel extends BaseTask {
            private List<DepSpec> mDep;
            
            public TaskParallel(List<DepSpec> dep) {
                mDep = dep;
            }
            
            @Override
            public void onTask(){
                // With no dependencies, the group succeeds immediately.
                if (mDep == null || mDep.size() == 0) {
                    notifyListener(true);
                } else {
                    // All flags are cleared before any child starts, so a child finishing
                    // synchronously cannot see stale completed flags from an earlier run.
                    for (DepSpec d: mDep) {
                        d.completed = false;
                    }
                    for (DepSpec d: mDep) {
                        doTask(d);
                    }
                }
            }
            
            private void doTask(final DepSpec d) {
                CallBack cb = new CallBack() {
                    @Override
                    public void onCompleted(boolean success) {
                        d.completed = true;
                        d.success = success;
                        d.dep.removeListeneer(this);
                        
                        checkAllTaskState();
                    }
                };
                d.dep.addListener(cb);
                d.dep.doTask();
            }
            
            /**
             * Runs after each child finishes and returns early while any is pending, so the last
             * child to finish triggers the single report: true only if every non-optional child
             * succeeded.
             */
            protected void checkAllTaskState() {
                boolean canContinue = true;
                    
                for (DepSpec d: mDep) {
                    if (!d.completed) {
                        if (LOG) {Log.d(TAG, "[P]task has not completed. task: " + d.dep);}
                        return;
                    } else {
                        if (!d.success && !d.optional) {
                            canContinue = false;
                        }
                    }
                }
                
                if (LOG) {Log.i(TAG, "[P]all tasks have completed. canContinue: " + canContinue);}
                if (!canContinue) {
                    if (LOG) {Log.d(TAG, "[P]some tasks say that we can not continue, stop.");}
                    notifyListener(false);
                } else {
                    notifyListener(true);
                }
            }
        }
        /**
         * Pairs a task with its optional flag; completed and success are written by the callbacks
         * of TaskSerial and TaskParallel.
         */
        public static class DepSpec {
            ITaskable dep;
            boolean completed;
            boolean success;
            boolean optional;

            public DepSpec(ITaskable dep, boolean optional) {
                this.dep = dep;
                this.optional = optional;
            }

        }
    }


}
