package com.bridara.mobblescommon;

/** A kind's descriptor; the shop's eggs get theirs through the main version's RalrerixDownloader. */
public class RalrerixInfoDTO {
}
