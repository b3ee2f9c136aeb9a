package ru.gardetra.sbis.barcode_decl.barcodereader

/** Можно ли при сканировании ввести код вручную. */
enum class ManualInputStrategy { NONE }
