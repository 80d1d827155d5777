/*
 * Holds a day name and a month name, both starting empty.
 */
package com.team.agecalculator.model

class ListModel {
    var dayName = ""
    var monthName = ""
}
