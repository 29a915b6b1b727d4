/*
 * Lifts any child above a snackbar through translationY, with none of the padding or ad tracking
 * of the other behaviors.
 */
package com.galtetor.app.base.behavior

import android.content.Context
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.util.AttributeSet
import android.view.View

class SnackbarAwareBehavior(context: Context, attrs: AttributeSet) : CoordinatorLayout.Behavior<View>(context, attrs) {

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View) = dependency is Snackbar.SnackbarLayout

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        if (dependency !is Snackbar.SnackbarLayout) return false
        // A shown 100px snackbar at translationY 0 gives -100, while one sliding in at
        // translationY 100 clamps to 0.
        child.translationY = minOf(0f, dependency.translationY - dependency.height)
        return true
    }
}
