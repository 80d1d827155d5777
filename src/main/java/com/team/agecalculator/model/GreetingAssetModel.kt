/*
 * Holds seven string fields, each empty until assigned.
 */
package com.team.agecalculator.model

class GreetingAssetModel {
    var drape = ""
    var light = ""
    var ribbon = ""
    var line = ""
    var anniversary = ""
    var birthday = ""
    var balloon = ""
}
