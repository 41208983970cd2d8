/*
 * Is itself an ArrayList of RespAllStudentFeesItem, so it maps straight onto a top-level JSON
 * array.
 */
package com.talnenia.connect.admin.model.fees

class RespAllStudentFees : ArrayList<RespAllStudentFeesItem>()
