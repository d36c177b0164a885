package com.calrozo.parent.pojo

/**
 * Premium feature response
 */
class PremiumFeatureResponse(var listPremiumFeature: List<Feature>)
