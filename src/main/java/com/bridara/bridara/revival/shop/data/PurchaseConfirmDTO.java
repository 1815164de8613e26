package com.bridara.bridara.revival.shop.data;

import com.bridara.bridara.revival.shop.core.PurchaseResponseDTO;

/** A mobbdollar pack paid through the store and credited by the server. */
public class PurchaseConfirmDTO extends PurchaseResponseDTO {
}
