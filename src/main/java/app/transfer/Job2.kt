package app.transfer

/** The work TransferController.observe follows (TransferTask); nothing reads its parts yet. */
interface Job2
