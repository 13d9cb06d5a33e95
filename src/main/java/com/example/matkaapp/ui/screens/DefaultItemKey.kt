/*
 * A function object that returns null as the key for every item.
 */
package com.example.matkaapp.ui.screens

internal object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
