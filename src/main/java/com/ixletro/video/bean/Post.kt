/*
 * Pairs a cover image resource id with a title.
 */
package com.ixletro.video.bean

class Post(var coverResId: Int, var title: String)
