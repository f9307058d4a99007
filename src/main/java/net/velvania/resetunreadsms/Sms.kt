/*
 * One inbox message; contact name and photo URI are null when no contact matched.
 */
package net.velvania.resetunreadsms

class Sms(val address: String, val body: String, val date: Long, val read: Boolean,
          val contactName: String?, val photoThumbnailUri: String?)
