package com.bridara.bridara.revival.shop.data;

import com.bridara.bridara.revival.shop.core.PurchaseResponseDTO;

/** A coupon redeemed: what it added to the wallet. */
public class VoucherDTO extends PurchaseResponseDTO {
}
