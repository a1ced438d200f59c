package app.completion

import app.ads.AdPlacement

/**
 * Mirrors the fragment's arguments.
 */
class CompletionScreenData (
  val cleanDescription: String,
  val counterType: Int,
  val animationAssetName: String,
  val enumeratedValue: Long,
  val canShowEnumerated: Boolean,
  val interstitialId: AdPlacement,
  val nativeId: AdPlacement,
  val endAnimIcon: Int,
  val extras: CompletionData?,
  val backgroundColor: Int,
)
