package fusion.view

/** The line under the recipes that tells how the machine works. */
class FusionItem
