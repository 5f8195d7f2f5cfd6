/*
 * Catalog of purchasable products, each holding its store SKU, whether it is consumable, and
 * whether it is free. Every constant except AD_FREE_PRODUCT is consumable, and every constant is
 * marked not free. The SKU links a store item to its constant through getFeature and equalsSku,
 * and BillingState builds its storage keys from it.
 */
package com.zenrilix.wordcation.billing;

public enum Feature {

	// Consumable bundles
	SMALL_COIN_PRODUCT      ("com.zenrilix.wordcation.small_coin_add",  true, false),
	MEDIUM_COIN_PRODUCT     ("com.zenrilix.wordcation.medium_coin_add", true, false),
	HUGE_COIN_PRODUCT       ("com.zenrilix.wordcation.huge_coin_add",   true, false),
	MASSIVE_COIN_PRODUCT    ("com.zenrilix.wordcation.massive_coin_add",  true, false),

	// Permanent non-consumable products
	AD_FREE_PRODUCT         ("com.zenrilix.wordcation.ad_free", false, false),

	IapProductStarterPack       ("com.zenrilix.wordcation.starter_pack", true, false),
	IapProductIntermediatePack  ("com.zenrilix.wordcation.intermediate_pack", true, false),
	IapProductLoyaltyPack       ("com.zenrilix.wordcation.loyalty_pack", true, false),

	// Tile bundles
	IapProductTileBundle1       ("com.zenrilix.wordcation.tile_bundle_1", true, false),
	IapProductTileBundle2       ("com.zenrilix.wordcation.tile_bundle_2", true, false),
	IapProductTileBundle3       ("com.zenrilix.wordcation.tile_bundle_3", true, false),

	// Featured tiles
	IapProductFeaturedTile1     ("com.zenrilix.wordcation.featured_tile_1", true, false),
	IapProductFeaturedTile2     ("com.zenrilix.wordcation.featured_tile_2", true, false),
	IapProductFeaturedTile3     ("com.zenrilix.wordcation.featured_tile_3", true, false),
	IapProductFeaturedTile4     ("com.zenrilix.wordcation.featured_tile_4", true, false),
	IapProductFeaturedTile5     ("com.zenrilix.wordcation.featured_tile_5", true, false),
	IapProductFeaturedTile6     ("com.zenrilix.wordcation.featured_tile_6", true, false);

	private final String sku;
	private final boolean consumable;
	private final boolean free;


	Feature(String sku, boolean consumable, boolean free) {
		this.sku = sku;
		this.consumable = consumable;
		this.free = free;
	}

	/**
	 * Linear search over all constants by exact SKU; returns null for an unknown or null SKU.
	 */
	public static Feature getFeature(String sku) {
		for (Feature feature : values())
			if (feature.getSku().equals(sku))
				return feature;
		return null;
	}

	/**
	 * Null-checks the argument first, so a null SKU never matches.
	 */
	public boolean equalsSku(String sku) {
		return sku != null && this.sku.equals(sku);
	}

	public String getSku() {
		return sku;
	}

	public boolean isConsumable() {
		return consumable;
	}

	public boolean isFree() {
		return free;
	}

}
