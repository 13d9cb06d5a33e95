/*
 * Gson-mapped slider entry: an id and an image string, both defaulting to empty.
 */
package com.example.matkaapp.viewmodel

import com.google.gson.annotations.SerializedName

data class SliderItem(
    @SerializedName("id") val id: String = "",
    @SerializedName("image") val image: String = ""
)
