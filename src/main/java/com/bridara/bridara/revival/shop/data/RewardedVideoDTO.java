package com.bridara.bridara.revival.shop.data;

/** The reward of a watched video; the shop never asks (ironSource's video shows nothing here). */
public class RewardedVideoDTO {
}
