/*
 * RecyclerView that takes no part in touch handling while disabled and memoizes findViewById
 * lookups in a map keyed by view id.
 */
package com.weldera.videocutview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MyRecyclerView : RecyclerView {

    constructor(context: Context) : super(context)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        // A disabled view returns false, so touches pass on instead of scrolling the list.
        return if (isEnabled){
           super.onTouchEvent(e)
        }else{
            false
        }

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Created on the first lookup, so it stays null until findCachedViewById runs.
     */
    private var viewCache:HashMap<Int,View?>? = null

    fun clearViewCache(){
        // Cached views are returned until this is called, even after they leave the hierarchy.
        viewCache?.clear()
    }


    fun findCachedViewById(id: Int): View? {

        val map =  viewCache?: HashMap<Int,View?>().also { viewCache = it}

        var view = map[id]

        // A stored null counts as a miss, so ids that were not found are searched for again on
        // every call.
        if (view == null) {
            view = findViewById(id)
            map[id] = view
        }
        return view
    }
}
