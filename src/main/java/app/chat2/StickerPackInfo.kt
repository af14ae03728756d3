package app.chat2

/** A sticker pack: id, title, owner, whether the viewer has it installed, and its stickers. */
data class StickerPackInfo(val id: String, val title: String, val owner_id: String, val installed: Boolean, val stickers: List<PackSticker>)
