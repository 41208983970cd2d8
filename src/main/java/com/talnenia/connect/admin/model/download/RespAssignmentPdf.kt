package com.talnenia.connect.admin.model.download

class RespAssignmentPdf
