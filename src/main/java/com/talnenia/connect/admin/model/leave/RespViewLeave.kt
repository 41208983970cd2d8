/*
 * Declares no properties, so its instances hold no data at all.
 */
package com.talnenia.connect.admin.model.leave

class RespViewLeave
