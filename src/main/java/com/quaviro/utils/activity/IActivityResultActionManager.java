package com.quaviro.utils.activity;

/**
 * An activity that hands its results to actions; engines open their debug mode through it.
 */
public interface IActivityResultActionManager {
}
