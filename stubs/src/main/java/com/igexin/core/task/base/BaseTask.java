package com.igexin.core.task.base;

/**
 * Stand-in for the Getui push SDK's task base class (the push SDK can't be had): the type that
 * com.igexin.push.request.BaseRequest extends. It carries nothing; no task is ever run.
 */
public abstract class BaseTask {
}
