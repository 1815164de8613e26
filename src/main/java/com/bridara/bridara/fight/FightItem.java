/*
 * Describes the fight items sold in the shop and records how many of each the player owns. It maps
 * each item identifier to its icon, effect picture, speech-bubble emote, flash colour, sound and
 * shop section label. Identifiers follow a "<Family>_free", "<Family>2", "<Family>_premium"
 * pattern across eight families. Owned counts live in one serialized ArrayList in the "fItems"
 * file. updateAll merges a fresh catalogue into that list, incrementQuantity (reached through
 * saveItemWhenDownloaded) adds to it, getAllFromFile reads the owned subset back, and deleteAll
 * clears it.
 */
package com.bridara.bridara.fight;

import android.content.Context;
import android.util.Log;

import com.bridara.bridara.R;
import com.bridara.bridara.shop.ItemShoppable;
import com.bridara.bridara.shop.ItemsReceiver;
import com.bridara.bridara.util.LocalPersistence;
import com.bridara.bridara.util.MMediaPlayer;
import com.bridara.bridara.util.ResourceUrl;
import com.bridara.bridara.util.caching.ImageCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FightItem extends ItemShoppable implements Serializable  {

    /**
     * Unique key for an item; every lookup table and every stored entry matches on this string
     * with equals.
     */
    public String staticIdentifier="";
    public String effect;
    public int levelUnlocked;
    /**
     * Number of this item the player owns; this is the value written to and read back from the
     * "fItems" file.
     */
    public int quantity;
    /**
     * How many units one purchase grants, read from the JSON "quantity" key;
     * saveItemWhenDownloaded adds it to the owned count.
     */
    public int quantityPackage;
    public int nbRounds;
    /**
     * Text before the first underscore of staticIdentifier, set only by the JSON constructor, e.g.
     * "Poison_premium" gives "Poison".
     */
    public String family;

    public static final transient int INFINITY=-1;

    /**
     * Family names match the identifier prefixes, so the family derived in the JSON constructor
     * can be passed straight to familyToResName.
     */
    public  static final transient String
            FAMILY_SOIN="Bandage",
            FAMILY_POISON="Poison",
            FAMILY_CONFUSION="Confusion",
            FAMILY_DEPRESSION="Depression",
            FAMILY_TRANQUILIZER="Tranquilizer",
            FAMILY_FURY="Fury",
            FAMILY_SHIELD="Shield",
            FAMILY_ANTIDOTE="Antidote";

    public static final transient String
     ITEM_BANDAGE1="Bandage_free",
            ITEM_BANDAGE2="Bandage2",ITEM_BANDAGE3="Bandage_premium",

    ITEM_POISON1="Poison_free",
            ITEM_POISON2="Poison2",
            ITEM_POISON3="Poison_premium",
    ITEM_CONFUSION1="Confusion_free",
            ITEM_CONFUSION2="Confusion2",
            ITEM_CONFUSION3="Confusion_premium",
    ITEM_DEPRESSION1="Depression_free",
            ITEM_DEPRESSION2="Depression2",
             ITEM_DEPRESSION3="Depression_premium",
    ITEM_TRANQUILIZER1="Tranquilizer_free",
            ITEM_TRANQUILIZER2="Tranquilizer2",
            ITEM_TRANQUILIZER3="Tranquilizer_premium",
    ITEM_FURY1="Fury_free",
            ITEM_FURY2="Fury2",
            ITEM_FURY3="Fury_premium",
    ITEM_SHIELD1="Shield_free",
            ITEM_SHIELD2="Shield2",
            ITEM_SHIELD3="Shield_premium",
    ITEM_ANTIDODE1="Antidote_free",
            ITEM_ANTIDODE2="Antidote2",
            ITEM_ANTIDODE3="Antidote_premium"


    ;


    // Items whose effect applies to the ralrerix using them
    public static final transient String[] SELF_EFFECTS={
    ITEM_TRANQUILIZER1 , ITEM_BANDAGE1 , ITEM_FURY1 , ITEM_SHIELD1 ,ITEM_ANTIDODE1,
            ITEM_TRANQUILIZER2 , ITEM_BANDAGE2 , ITEM_FURY2 , ITEM_SHIELD2 , ITEM_ANTIDODE2,
            ITEM_TRANQUILIZER3 , ITEM_BANDAGE3 , ITEM_FURY3 , ITEM_SHIELD3 , ITEM_ANTIDODE3
    }
    ;


    /**
     * Linear scan with equals; the poison, confusion and depression identifiers are absent from
     * SELF_EFFECTS, so they return false, as does null.
     */
    public static boolean isSelfEffectItem(String type){
        for (String s:SELF_EFFECTS){
            if (s.equals(type)) return true;
        }
        return false;
    }


    /**
     * Built once in a double-brace anonymous HashMap and wrapped read-only, so callers cannot add
     * or change entries; all 24 identifiers have a 100x100 icon.
     */
    public static transient Map<String,Integer> itemsToRes=Collections.unmodifiableMap(
            new HashMap<String, Integer>(){
        {
            put(ITEM_BANDAGE1,R.drawable.item_bandage_1_100x100);
            put(ITEM_BANDAGE2,R.drawable.item_bandage_2_100x100);
            put(ITEM_BANDAGE3,R.drawable.item_bandage_3_100x100);

            put(ITEM_POISON1,R.drawable.item_poison_1_100x100);
            put(ITEM_POISON2,R.drawable.item_poison_2_100x100);
            put(ITEM_POISON3,R.drawable.item_poison_3_100x100);

            put(ITEM_CONFUSION1,R.drawable.item_confusion_1_100x100);
            put(ITEM_CONFUSION2,R.drawable.item_confusion_2_100x100);
            put(ITEM_CONFUSION3,R.drawable.item_confusion_3_100x100);

            put(ITEM_DEPRESSION1,R.drawable.item_deprime_1_100x100);
            put(ITEM_DEPRESSION2,R.drawable.item_deprime_2_100x100);
            put(ITEM_DEPRESSION3,R.drawable.item_deprime_3_100x100);

            put(ITEM_TRANQUILIZER1,R.drawable.item_relaxant_1_100x100);
            put(ITEM_TRANQUILIZER2,R.drawable.item_relaxant_2_100x100);
            put(ITEM_TRANQUILIZER3,R.drawable.item_relaxant_3_100x100);

            put(ITEM_SHIELD1,R.drawable.item_shield_1_100x100);
            put(ITEM_SHIELD2,R.drawable.item_shield_2_100x100);
            put(ITEM_SHIELD3,R.drawable.item_shield_3_100x100);

            put(ITEM_FURY1,R.drawable.item_furie_1_100x100);
            put(ITEM_FURY2,R.drawable.item_furie_2_100x100);
            put(ITEM_FURY3,R.drawable.item_furie_3_100x100);

            put(ITEM_ANTIDODE1,R.drawable.item_antidote_1_100x100);
            put(ITEM_ANTIDODE2,R.drawable.item_antidote_2_100x100);
            put(ITEM_ANTIDODE3,R.drawable.item_antidote_3_100x100);
        }

    });

    /**
     * Precondition: item must be a key of itemsToRes, since a missing key yields null and unboxing
     * it to int throws NullPointerException.
     */
    public static int itemsToResBmpLaunched(String item){
        return itemsToRes.get(item);
    }


    /**
     * Name of the single file that holds the whole list of stored items; every static persistence
     * method reads or rewrites all of it.
     */
    private static final String nameFile="fItems";
    /**
     * Static lazy cache shared by all instances, filled on the first nameToUnlockLevel call.
     */
    private static HashMap<String,Integer> idToUnlockLevel;

    public FightItem(){
        
    }

    /**
     * Sets only the descriptive fields; quantity, quantityPackage, nbRounds and family stay at
     * their defaults.
     */
    public FightItem(String staticIdentifier,String name,String description,String effect,int levelUnlocked){
        this.staticIdentifier=staticIdentifier;
        this.mName=name;
        this.mDescription=description;
        this.effect=effect;
        this.levelUnlocked=levelUnlocked;
    }

    /**
     * Only the "_free" and "_premium" identifiers are listed; for any other key, "Bandage2"
     * included, the lookup is null and the int unboxing throws.
     */
    public int nameToUnlockLevel(String n){
        if (idToUnlockLevel==null){
            idToUnlockLevel=new HashMap<String,Integer>();
            idToUnlockLevel.put(ITEM_ANTIDODE1,6);
            idToUnlockLevel.put(ITEM_ANTIDODE3,6);
            idToUnlockLevel.put(ITEM_POISON1,6);
            idToUnlockLevel.put(ITEM_POISON3,6);
            idToUnlockLevel.put(ITEM_SHIELD1,9);
            idToUnlockLevel.put(ITEM_SHIELD3,9);
            idToUnlockLevel.put(ITEM_BANDAGE1,9);
            idToUnlockLevel.put(ITEM_BANDAGE3,9);
            idToUnlockLevel.put(ITEM_CONFUSION1,12);
            idToUnlockLevel.put(ITEM_CONFUSION3,12);
            idToUnlockLevel.put(ITEM_TRANQUILIZER1,12);
            idToUnlockLevel.put(ITEM_TRANQUILIZER3,12);
            idToUnlockLevel.put(ITEM_DEPRESSION1,15);
            idToUnlockLevel.put(ITEM_DEPRESSION3,15);
            idToUnlockLevel.put(ITEM_FURY1,15);
            idToUnlockLevel.put(ITEM_FURY3,15);
        }

        // Levels step by three per pair of families, e.g. ITEM_SHIELD3 gives 9 and ITEM_FURY1
        // gives 15.
        return idToUnlockLevel.get(n);
    }

    /**
     * The shop level gate is the unlock level loaded from JSON or passed to the constructor.
     */
    @Override
    public int getRequiredLevel() {
        return levelUnlocked;
    }
    @Override
    public void launchDownload(Context context,ImageCache cache, ItemsReceiver listener) {
        downloadAndSaveItem(context,cache,listener);
    }

    /**
     * No downloadable resources are declared, because every picture this class uses is a bundled
     * drawable.
     */
    @Override
    public ArrayList<ResourceUrl> getAllResourcesToDl(ImageCache imgCache) {
        return new ArrayList<ResourceUrl>();
    }

    /**
     * Adds the purchased package size to the stored count, e.g. 2 owned plus a package of 5 stores
     * 7.
     */
    @Override
    public void saveItemWhenDownloaded(Context context) {
        FightItem.incrementQuantity(context, this.staticIdentifier, quantityPackage);
    }

    /**
     * Any JSON or parsing failure is caught and printed, leaving the fields not yet assigned at
     * their defaults instead of failing construction.
     */
    public FightItem(JSONObject itemData) {

        super(itemData);

        try {

            this.quantityPackage = itemData.getInt("quantity");
            this.levelUnlocked = itemData.getInt("unlockLevel");
            this.staticIdentifier = itemData.getString("staticIdentifier");
            // With no underscore, indexOf gives -1 and substring throws; the catch then leaves
            // family null and nbRounds 0, as happens for "Bandage2".
            this.family = this.staticIdentifier.substring (0, this.staticIdentifier.indexOf("_"));
            // Read last, so it is lost whenever the family parse above fails.
            this.nbRounds = itemData.getInt("nbRounds");

        }catch(Exception e){ e.printStackTrace(); }

    }

    /**
     * No remote icon; pictures come from itemsToRes by identifier.
     */
    @Override
    public String getIconName() {
        return null;
    }

    /**
     * Constant type tag that identifies these items among the shop's item kinds.
     */
    @Override
    public String getTypeName() {
        return "fightItem";
    }

    /**
     * Returns null, matching getIconName, because fight item images are local resources.
     */
    @Override
    public String getUrlIcon() {
        return null;
    }

    /**
     * Debug text listing name, description, price, identifier and unlock level.
     */
    public String toString(){

        return "name="+this.mName+" descr="+this.mDescription+" price="+this.mPrice+"  type="+staticIdentifier+"  unlocklevel="+levelUnlocked;
    }




    /**
     * Expects a family name such as the one derived in the JSON constructor; a null type throws on
     * equals.
     */
    public  static int familyToResName(String type){
        if (type.equals(FAMILY_SOIN)) return R.string.shop_fight_section_bandage;
        if (type.equals(FAMILY_POISON)) return R.string.shop_fight_section_poison;
        if (type.equals(FAMILY_CONFUSION)) return R.string.shop_fight_section_confusion;
        if (type.equals(FAMILY_FURY)) return R.string.shop_fight_section_fury;
        if (type.equals(FAMILY_SHIELD)) return R.string.shop_fight_section_shield;
        if (type.equals(FAMILY_DEPRESSION)) return R.string.shop_fight_section_depression;
        if (type.equals(FAMILY_ANTIDOTE)) return R.string.shop_fight_section_antidote;
        if (type.equals(FAMILY_TRANQUILIZER)) return R.string.shop_fight_section_tranquilizer;
        // Any unrecognised family falls back to the generic error string rather than failing.
        return R.string.error;
    }



    /**
     * Returns an opaque ARGB colour (alpha FF) per family; all three tiers of a family share one
     * colour.
     */
    public static int itemToFlashColor(String identifier){

        if (identifier.equals(ITEM_POISON1)) return 0xFFAA23FF;
        if (identifier.equals(ITEM_POISON2)) return 0xFFAA23FF;
        if (identifier.equals(ITEM_POISON3)) return 0xFFAA23FF;

        if (identifier.equals(ITEM_CONFUSION1)) return 0XFFCB2CD1;
        if (identifier.equals(ITEM_CONFUSION2)) return 0XFFCB2CD1;
        if (identifier.equals(ITEM_CONFUSION3)) return 0XFFCB2CD1;

        if (identifier.equals(ITEM_TRANQUILIZER1)) return 0XFFFF708E;
        if (identifier.equals(ITEM_TRANQUILIZER2)) return 0XFFFF708E;
        if (identifier.equals(ITEM_TRANQUILIZER3)) return 0XFFFF708E;

        if (identifier.equals(ITEM_BANDAGE1)) return 0XFF5BDF13;
        if (identifier.equals(ITEM_BANDAGE2)) return 0XFF5BDF13;
        if (identifier.equals(ITEM_BANDAGE3)) return 0XFF5BDF13;

        if (identifier.equals(ITEM_ANTIDODE1)) return 0xFF28E392;
        if (identifier.equals(ITEM_ANTIDODE2)) return 0xFF28E392;
        if (identifier.equals(ITEM_ANTIDODE3)) return 0xFF28E392;

        if (identifier.equals(ITEM_FURY1)) return 0XFFFF0000;
        if (identifier.equals(ITEM_FURY2)) return 0XFFFF0000;
        if (identifier.equals(ITEM_FURY3)) return 0XFFFF0000;

        if (identifier.equals(ITEM_DEPRESSION1)) return 0XFF202224;
        if (identifier.equals(ITEM_DEPRESSION2)) return 0XFF202224;
        if (identifier.equals(ITEM_DEPRESSION3)) return 0XFF202224;

        if (identifier.equals(ITEM_SHIELD1)) return 0XFF236BFF;
        if (identifier.equals(ITEM_SHIELD2)) return 0XFF236BFF;
        if (identifier.equals(ITEM_SHIELD3)) return 0XFF236BFF;


        // Unknown identifiers give 0, which as ARGB is fully transparent.
        return 0;
    }


    /**
     * Builds a new player on every call, one sound per family shared by all three tiers; the
     * caller owns the returned player.
     */
    public static MMediaPlayer getSound(Context context,String staticIdentifier) {
        if (staticIdentifier.equals(ITEM_POISON1))
            return MMediaPlayer.create(context,R.raw.fight_fx_item_poison);
        if (staticIdentifier.equals(ITEM_POISON2))
            return MMediaPlayer.create(context,R.raw.fight_fx_item_poison);
        if (staticIdentifier.equals(ITEM_POISON3))
            return MMediaPlayer.create(context,R.raw.fight_fx_item_poison);
        if (staticIdentifier.equals(ITEM_CONFUSION1))
            return MMediaPlayer.create(context,R.raw.fight_fx_item_confusion);
        if (staticIdentifier.equals(ITEM_CONFUSION2))
            return MMediaPlayer.create(context,R.raw.fight_fx_item_confusion);
        if (staticIdentifier.equals(ITEM_CONFUSION3))
            return MMediaPlayer.create(context,R.raw.fight_fx_item_confusion);
        if (staticIdentifier.equals(ITEM_TRANQUILIZER1))
            return MMediaPlayer.create(context,R.raw.fight_fx_item_appaisant);
        if (staticIdentifier.equals(ITEM_TRANQUILIZER2))
            return MMediaPlayer.create(context,R.raw.fight_fx_item_appaisant);
        if (staticIdentifier.equals(ITEM_TRANQUILIZER3))
            return MMediaPlayer.create(context,R.raw.fight_fx_item_appaisant);
        if (staticIdentifier.equals(ITEM_BANDAGE1))
            return MMediaPlayer.create(context,R.raw.fight_fx_item_soin);
        if (staticIdentifier.equals(ITEM_BANDAGE2))
            return MMediaPlayer.create(context,R.raw.fight_fx_item_soin);
        if (staticIdentifier.equals(ITEM_BANDAGE3))
            return MMediaPlayer.create(context,R.raw.fight_fx_item_soin);
        if (staticIdentifier.equals(ITEM_ANTIDODE1))
            return MMediaPlayer.create(context,R.raw.fight_fx_item_antidote);
        if (staticIdentifier.equals(ITEM_ANTIDODE2))
            return MMediaPlayer.create(context,R.raw.fight_fx_item_antidote);
        if (staticIdentifier.equals(ITEM_ANTIDODE3))
            return MMediaPlayer.create(context,R.raw.fight_fx_item_antidote);
        if (staticIdentifier.equals(ITEM_FURY1))
            return MMediaPlayer.create(context,R.raw.fight_fx_item_fury);
        if (staticIdentifier.equals(ITEM_FURY2))
            return MMediaPlayer.create(context,R.raw.fight_fx_item_fury);
        if (staticIdentifier.equals(ITEM_FURY3))
            return MMediaPlayer.create(context,R.raw.fight_fx_item_fury);
        if (staticIdentifier.equals(ITEM_DEPRESSION1))
            return MMediaPlayer.create(context,R.raw.fight_fx_item_depression);
        if (staticIdentifier.equals(ITEM_DEPRESSION2))
            return MMediaPlayer.create(context,R.raw.fight_fx_item_depression);
        if (staticIdentifier.equals(ITEM_DEPRESSION3))
            return MMediaPlayer.create(context,R.raw.fight_fx_item_depression);
        if (staticIdentifier.equals(ITEM_SHIELD1))
            return MMediaPlayer.create(context,R.raw.fight_fx_item_shield);
        if (staticIdentifier.equals(ITEM_SHIELD2))
            return MMediaPlayer.create(context,R.raw.fight_fx_item_shield);
        if (staticIdentifier.equals(ITEM_SHIELD3))
            return MMediaPlayer.create(context,R.raw.fight_fx_item_shield);

        // Unknown identifiers give null, so callers must check before playing.
        return null;
    }

    /**
     * Picks the 500x500 effect picture by family; all three tiers share one picture.
     */
    public static int itemsToResBmpLaunchedEffect(String identifier){
        if (identifier.equals(ITEM_POISON1)) return R.drawable.fight_fx_fight_poison_500x500;
        if (identifier.equals(ITEM_POISON2)) return R.drawable.fight_fx_fight_poison_500x500;
        if (identifier.equals(ITEM_POISON3)) return R.drawable.fight_fx_fight_poison_500x500;

        if (identifier.equals(ITEM_CONFUSION1)) return R.drawable.fight_fx_fight_confusion_500x500;
        if (identifier.equals(ITEM_CONFUSION2)) return R.drawable.fight_fx_fight_confusion_500x500;
        if (identifier.equals(ITEM_CONFUSION3)) return R.drawable.fight_fx_fight_confusion_500x500;

        if (identifier.equals(ITEM_TRANQUILIZER1)) return R.drawable.fight_fx_fight_appaisant_500x500;
        if (identifier.equals(ITEM_TRANQUILIZER2)) return R.drawable.fight_fx_fight_appaisant_500x500;
        if (identifier.equals(ITEM_TRANQUILIZER3)) return R.drawable.fight_fx_fight_appaisant_500x500;

        if (identifier.equals(ITEM_BANDAGE1)) return R.drawable.fight_fx_fight_soin_500x500;
        if (identifier.equals(ITEM_BANDAGE2)) return R.drawable.fight_fx_fight_soin_500x500;
        if (identifier.equals(ITEM_BANDAGE3)) return R.drawable.fight_fx_fight_soin_500x500;

        if (identifier.equals(ITEM_ANTIDODE1)) return R.drawable.fight_fx_fight_antidote_500x500;
        if (identifier.equals(ITEM_ANTIDODE2)) return R.drawable.fight_fx_fight_antidote_500x500;
        if (identifier.equals(ITEM_ANTIDODE3)) return R.drawable.fight_fx_fight_antidote_500x500;

        if (identifier.equals(ITEM_FURY1)) return R.drawable.fight_fx_fight_fury_500x500;
        if (identifier.equals(ITEM_FURY2)) return R.drawable.fight_fx_fight_fury_500x500;
        if (identifier.equals(ITEM_FURY3)) return R.drawable.fight_fx_fight_fury_500x500;

        if (identifier.equals(ITEM_DEPRESSION1)) return R.drawable.fight_fx_fight_depression_500x500;
        if (identifier.equals(ITEM_DEPRESSION2)) return R.drawable.fight_fx_fight_depression_500x500;
        if (identifier.equals(ITEM_DEPRESSION3)) return R.drawable.fight_fx_fight_depression_500x500;

        if (identifier.equals(ITEM_SHIELD1)) return R.drawable.fight_fx_fight_shield_500x500;
        if (identifier.equals(ITEM_SHIELD2)) return R.drawable.fight_fx_fight_shield_500x500;
        if (identifier.equals(ITEM_SHIELD3)) return R.drawable.fight_fx_fight_shield_500x500;
        return 0;
    }



    /**
     * Reads the identifier from the fighter item's mType; only six families have an emote, so
     * bandage and antidote identifiers fall through.
     */
    public static int itemToResEffectInBulle(FightingRalrerix.FightingItem item){
        final String type=item.mType;
        if (type.equals(ITEM_POISON1)) return R.drawable.fight_emote_poison_61x61;
        if (type.equals(ITEM_POISON2)) return R.drawable.fight_emote_poison_61x61;
        if (type.equals(ITEM_POISON3)) return R.drawable.fight_emote_poison_61x61;

        if (type.equals(ITEM_CONFUSION1)) return R.drawable.fight_emote_confusion_61x61;
        if (type.equals(ITEM_CONFUSION2)) return R.drawable.fight_emote_confusion_61x61;
        if (type.equals(ITEM_CONFUSION3)) return R.drawable.fight_emote_confusion_61x61;

        if (type.equals(ITEM_TRANQUILIZER1)) return R.drawable.fight_emote_tranquilizer_61x61;
        if (type.equals(ITEM_TRANQUILIZER2)) return R.drawable.fight_emote_tranquilizer_61x61;
        if (type.equals(ITEM_TRANQUILIZER3)) return R.drawable.fight_emote_tranquilizer_61x61;

        if (type.equals(ITEM_FURY1)) return R.drawable.fight_emote_fury_61x61;
        if (type.equals(ITEM_FURY2)) return R.drawable.fight_emote_fury_61x61;
        if (type.equals(ITEM_FURY3)) return R.drawable.fight_emote_fury_61x61;

        if (type.equals(ITEM_DEPRESSION1)) return R.drawable.fight_emote_depression_61x61;
        if (type.equals(ITEM_DEPRESSION2)) return R.drawable.fight_emote_depression_61x61;
        if (type.equals(ITEM_DEPRESSION3)) return R.drawable.fight_emote_depression_61x61;

        if (type.equals(ITEM_SHIELD1)) return R.drawable.fight_emote_shield_61x61;
        if (type.equals(ITEM_SHIELD2)) return R.drawable.fight_emote_shield_61x61;
        if (type.equals(ITEM_SHIELD3)) return R.drawable.fight_emote_shield_61x61;

        // 0 means no emote to show, which covers bandage, antidote and unknown identifiers.
        return 0;
    }



    /**
     * Overwrites the file with null; the readers here treat a null read as having no saved items.
     */
    public static void deleteAll(Context c){
        LocalPersistence.witeObjectToFile(c, null, nameFile);
    }

    /**
     * Replaces the stored list with freshItems, carrying over owned quantities by identifier;
     * stored items absent from freshItems are dropped.
     */
    public static void updateAll(Context c,ArrayList<FightItem> freshItems){

        ArrayList<FightItem> existing=null;
        try {
            // A failed read is only logged, leaving existing null so the branch below writes the
            // fresh list unchanged.
            existing=(ArrayList<FightItem>) LocalPersistence.readObjectFromFile(c,nameFile);

        }catch(Exception e){e.printStackTrace();}

        // Nothing stored yet, so the catalogue is saved with whatever quantities it came with.
        if (existing==null) LocalPersistence.witeObjectToFile(c,freshItems,nameFile);
        else
        {

            // Keep the owned quantities of items already saved
            for (FightItem fresh:freshItems){
                // Nested scan with no break, so if identifiers repeat, the last matching saved
                // entry's quantity wins.
                for (FightItem saved:existing){

                    if (fresh.staticIdentifier.equals(saved.staticIdentifier)){
                        fresh.quantity=saved.quantity;
                    }
                }
                // Logs each merged item with its resulting quantity.
                Log.v("items","updateAll descr="+fresh.getDescription()+"   qty="+fresh.quantity);
            }
            // Writes freshItems itself, so its objects, now holding merged quantities, become the
            // stored list.
            LocalPersistence.witeObjectToFile(c,freshItems,nameFile);

        }


    }

    /**
     * Read, modify and write of the whole list; amount may be negative, and an existing count is
     * clamped at zero.
     */
    public static void incrementQuantity(Context c,String type,int amount){
        Log.v("fightitem","incrementQuantity type="+type+"  amount="+amount);
        // Unlike updateAll, a read exception is not caught here and propagates to the caller.
        ArrayList<FightItem> existing=(ArrayList<FightItem>) LocalPersistence.readObjectFromFile(c,nameFile);
        if (existing!=null){
            boolean newly=true;
            for (FightItem f:existing){
                if (f.staticIdentifier.equals(type)){
                    // Clamp example: 3 owned and an amount of -5 give max(0, -2) = 0.
                    f.quantity=Math.max(0,f.quantity+amount);
                    newly=false;
                    Log.v("fightitem","existing.quantity="+f.quantity);
                }
            }

            // No entry with this identifier yet, so a bare item is appended holding only the
            // identifier and the raw amount.
            if (newly){
                FightItem it=new FightItem();
                it.staticIdentifier=type;
                it.quantity=amount;
                existing.add(it);
            }


        }else {
            // First save ever: start a one-entry list; the new item has no name, description or
            // unlock level.
            existing=new ArrayList<FightItem>();
            FightItem it=new FightItem();
            it.staticIdentifier=type;
            it.quantity=amount;
            existing.add(it);
        }

        // The whole list is rewritten in every branch, so one call persists the change.
        LocalPersistence.witeObjectToFile(c,existing,nameFile);

    }



    /**
     * Returns only entries with a positive quantity, so items used up to zero stay in the file but
     * are hidden.
     */
    public static ArrayList<FightItem> getAllFromFile(Context c){
        Log.v("fightitem","getAllFromFile");
        ArrayList<FightItem> all=(ArrayList<FightItem>) LocalPersistence.readObjectFromFile(c,nameFile);
        ArrayList<FightItem> ownned=new ArrayList<FightItem>();
        if (all!=null){
        	for (FightItem fi:all){
        		// Items with 0 or fewer are skipped; a missing file yields an empty list, never
        		// null.
        		if (fi.quantity>0){
        		Log.v("fightitem","FI "+fi.getName()+"   qty="+fi.quantity);
        			ownned.add(fi);
        		}
        	}
        	
        }
        

        // Sort by unlock level, highest first
        Collections.sort(ownned, new Comparator<FightItem>() {
            // Reversed comparison puts higher unlock levels first; equal levels return 0, and
            // Collections.sort is stable, so those keep file order.
            public int compare(FightItem o1, FightItem o2) {
                if (o1.levelUnlocked < o2.levelUnlocked) {
                    return 1;
                }
                if (o1.levelUnlocked > o2.levelUnlocked) {
                    return -1;
                }
                else return 0;

            }
        });

        // A new list each call, while its elements are the objects just read from the file.
        return ownned;
    }





}
