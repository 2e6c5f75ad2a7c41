package com.norsatra.frontier.activity.portrait

import android.view.View

/** The shadow of a device tile that is dragged: the tile itself. */
class MyDragShadowBuilder(view: View) : View.DragShadowBuilder(view)
