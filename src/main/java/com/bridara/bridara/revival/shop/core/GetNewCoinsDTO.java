package com.bridara.bridara.revival.shop.core;

/** The mobbdollars the offerwall brought; the shop never asks (ironSource's offerwall shows nothing here). */
public class GetNewCoinsDTO {
}
