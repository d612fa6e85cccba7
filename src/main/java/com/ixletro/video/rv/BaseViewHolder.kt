package com.ixletro.video.rv

/**
 * The plain "find view by id" holder of the RecyclerView adapters: the same class as BRVAH's
 * BaseViewHolder (constructor (View), getView(id)), so it is used under this name too.
 */
typealias BaseViewHolder = com.chad.library.adapter.base.BaseViewHolder
