/*
 * Makes the child also depend on any sibling that is, or directly holds, a RecyclerView, and
 * attaches a subclass-supplied scroll listener to it the first time that sibling changes. Snackbar
 * and ad dependencies are handled by the base behavior first, and only other dependencies reach
 * the RecyclerView path.
 */
package com.galtetor.app.base.behavior

import android.content.Context
import android.support.design.widget.CoordinatorLayout
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * Wraps [BottomContentAwareBehavior] to provide an easy way to add a OnScrollListener to the first
 * [RecyclerView] found as a dependency.
 */
abstract class RecyclerViewScrollAwareBehavior<V : View>(context: Context, attrs: AttributeSet) : BottomContentAwareBehavior<V>(context, attrs) {
    /**
     * Set once per behavior instance, so only the first RecyclerView reached gets a listener, and
     * a later or replacement RecyclerView gets none.
     */
    private var listenerAttached = false

    protected abstract fun createScrollListener(recyclerView: RecyclerView, child: V): RecyclerView.OnScrollListener

    override fun layoutDependsOn(parent: CoordinatorLayout, child: V, dependency: View): Boolean =
        super.layoutDependsOn(parent, child, dependency) || findRecyclerView(dependency) != null

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: V, dependency: View): Boolean =
        if (super.onDependentViewChanged(parent, child, dependency)) {
            true
        } else {
            val recyclerView = findRecyclerView(dependency)
            if (recyclerView != null) {
                if (!listenerAttached) {
                    recyclerView.addOnScrollListener(createScrollListener(recyclerView, child))
                    listenerAttached = true
                }
                true
            } else {
                false
            }
        }

    companion object {
        /** Find a [RecyclerView] in the view, or first child */
        fun findRecyclerView(dependency: View): RecyclerView? {
            // Searches only the view itself and its direct children, returning the first match in
            // child order, so a RecyclerView nested deeper yields null.
            if (dependency is RecyclerView) {
                return dependency
            } else if (dependency is ViewGroup) {
                for (i in 0 until dependency.childCount) {
                    val childAt = dependency.getChildAt(i)
                    if (childAt is RecyclerView) {
                        return childAt
                    }
                }
            }
            return null
        }
    }
}
