package com.bridara.bridara.revival.shop.data;

/** A kind's outfits; the shop takes them from the server's shop instead. */
public class RalrerixSetsDTO {
}
