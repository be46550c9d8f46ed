package com.fennotro.bank.dailycollection.activity

import android.content.DialogInterface

/**
 * Closes the dialog by cancelling it. A null dialog is ignored.
 */
class CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.cancel()
    }

    companion object {
        @JvmField
        val instance = CancelClickListener()
    }
}
