package restriction

/**
 * What a restricted account state carries to the screen that explains the restriction.
 */
class RestrictionInput
