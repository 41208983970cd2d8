/*
 * Class with no properties or methods, so an instance carries no data.
 */
package com.talnenia.connect.admin.model.attendance

class RespViewAttendance
