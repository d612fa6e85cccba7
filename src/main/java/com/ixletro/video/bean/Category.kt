/*
 * Holds a single mutable title string for a category entry.
 */
package com.ixletro.video.bean

class Category(var title: String)
