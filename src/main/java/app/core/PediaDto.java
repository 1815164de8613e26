package app.core;

import com.bridara.mobblescommon.core.RalrerixV2;

@kotlin.Metadata(d1 = "\u00004\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\t\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u0017\u0018\u00002\u00020\u0001B'\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\u0006\u0010\u0006\u001a\u00020\u0003\u0012\b\b\u0002\u0010\u0007\u001a\u00020\b\u00a2\u0006\u0002\u0010\tJ\t\u0010\u0010\u001a\u00020\u0003H\u00d6\u0001J\u0006\u0010\u0011\u001a\u00020\u0012J\u0019\u0010\u0013\u001a\u00020\u00142\u0006\u0010\u0015\u001a\u00020\u00162\u0006\u0010\u0017\u001a\u00020\u0003H\u00d6\u0001R\u0016\u0010\u0006\u001a\u00020\u00038\u0006X\u0087\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\n\u0010\u000bR\u0016\u0010\u0007\u001a\u00020\b8\u0006X\u0087\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0007\u0010\fR\u0016\u0010\u0002\u001a\u00020\u00038\u0006X\u0087\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\r\u0010\u000bR\u0016\u0010\u0004\u001a\u00020\u00058\u0006X\u0087\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u000e\u0010\u000f\u00a8\u0006\u0018", d2 = {"Lcom/bridara/mobblescommon/MobPediaDTO;",
        "Landroid/os/Parcelable;", "kindId", "", "name", "", "element", "isTradable", "", "(ILjava/lang/String;IZ)V",
        "getElement", "()I", "()Z", "getKindId", "getName", "()Ljava/lang/String;", "describeContents", "mapToRalrerix",
        "Lcom/bridara/mobblescommon/core/MobbleV2;", "writeToParcel", "", "parcel", "Landroid/os/Parcel;", "flags",
        "mobblescommon_release"}, mv = {1, 1, 13})
public class PediaDto implements android.os.Parcelable {
    @com.google.gson.annotations.SerializedName(value = "isTradable")
    public final boolean isTradable;
    @com.google.gson.annotations.SerializedName(value = "name")
    public final java.lang.String name;
    @com.google.gson.annotations.SerializedName(value = "element")
    public final int element;
    @com.google.gson.annotations.SerializedName(value = "kindId")
    public final int kindId;
    
    /**
     * Denote if a mob is tradable
     */
    public final boolean isTradable() {
        return isTradable;
    }
    
    public final java.lang.String getName() {
        return name;
    }
    
    public final int getElement() {
        return element;
    }
    
    public final int getKindId() {
        return kindId;
    }
    
    /**
     * Turn itself into a pet of its kind, with its name (the newer screens' RalrerixV2, which has no
     * tradability: the pedia's kinds are shown, not traded).
     * @return a RalrerixV2 of level 1 with those values set.
     */
    public final RalrerixV2 mapToRalrerix() {
        RalrerixV2 ralrerix = new RalrerixV2(0, null, kindId, name, 1, 0);
        return ralrerix;
    }
    
    public PediaDto(int kindId, java.lang.String name, int element, boolean isTradable) {
        super();
        this.kindId = kindId;
        this.name = name;
        this.element = element;
        this.isTradable = isTradable;
    }
    
    public PediaDto(int kindId, java.lang.String name, int element, boolean isTradable, int defaultsMask) {
        // bit 8 of the mask means isTradable was not given, so it defaults to true
        if ((defaultsMask & 8) != 0) {
            isTradable = true;
        }
        this.kindId = kindId;
        this.name = name;
        this.element = element;
        this.isTradable = isTradable;
    }
    
    public static final android.os.Parcelable.Creator CREATOR = new PediaDtoCreator();
    
    @java.lang.Override()
    public int describeContents() {
        return 0;
    }
    
    @java.lang.Override()
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        parcel.writeInt(kindId);
        parcel.writeString(name);
        parcel.writeInt(element);
        parcel.writeInt(isTradable ? 1 : 0);
    }
    
    public static final class PediaDtoCreator implements android.os.Parcelable.Creator<PediaDto> {
        
        @java.lang.Override()
        public final PediaDto createFromParcel(android.os.Parcel in) {
            return new PediaDto(in.readInt(), in.readString(), in.readInt(), in.readInt() != 0);
        }
        
        @java.lang.Override()
        public final PediaDto[] newArray(int size) {
            return new PediaDto[size];
        }
        
        public PediaDtoCreator() {
            super();
        }
    }
}
