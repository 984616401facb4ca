// Replacement server (stubs/server): registers each area's endpoints.
package stubserver;

class Endpoints {
	static void registerAll() {
		AccountApi.register();
		HomeApi.register();
		GoodsApi.register();
		ImageApi.register();
		MessageApi.register();
		WebApi.register();
		CheckoutApi.register();
		WalletApi.register();
		OrderApi.register();
	}
}
