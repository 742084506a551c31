/*
 * Event record read by Gson and passed around as a Parcelable, holding an image asset, text,
 * validity datetimes kept as strings and an optional video id. Two local flags, isMenuItemFlag and
 * isDisabled, have no @SerializedName. Only isDisabled has a setter, and both flags are kept
 * across parcelling.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CurrentEvent implements Serializable, Parcelable
{
	@SerializedName( "Id" )
	long id;

	@SerializedName( "DigitalAsset" )
	DigitalAsset digitalAsset;

	@SerializedName( "Seq" )
	private int seq;

	@SerializedName( "Title" )
	private String title;
	@SerializedName( "Description" )
	private String description;
	/**
	 * The datetimes stay raw strings; nothing here parses or compares them.
	 */
	@SerializedName( "EffectiveDatetime" )
	private String effectiveDatetime;

	@SerializedName( "ExpiryDatetime" )
	private String expiryDatetime;


	@SerializedName( "Name" )
	String name;

	@SerializedName("YouTubeVideoId")
	String youTubeVideoId;

	boolean isMenuItemFlag=false;

	boolean isDisabled;

	public String getExpiryDatetime()
	{
		return expiryDatetime;
	}

	public boolean isDisabled()
	{
		return isDisabled;
	}

	public void setDisabled( boolean disabled )
	{
		isDisabled = disabled;
	}

	public CurrentEvent()
	{
	}

	/**
	 * Leaves seq, both datetimes and youTubeVideoId at 0 or null, and both flags false.
	 */
	public CurrentEvent( long id, DigitalAsset digitalAsset, String title, String description, String name )
	{
		this.id = id;
		this.digitalAsset = digitalAsset;
		this.title = title;
		this.description = description;
		this.name = name;
	}

	/**
	 * Field order must match writeToParcel exactly, with the long id first and the two flag bytes
	 * last; a mismatch shifts every later read.
	 */
	protected CurrentEvent( Parcel in )
	{
		id = in.readLong();
		digitalAsset = in.readParcelable( DigitalAsset.class.getClassLoader() );
		seq = in.readInt();
		title = in.readString();
		description = in.readString();
		effectiveDatetime = in.readString();
		expiryDatetime = in.readString();
		name = in.readString();
		youTubeVideoId = in.readString();
		isMenuItemFlag = in.readByte() != 0;
		isDisabled = in.readByte() != 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		dest.writeLong( id );
		// A null digitalAsset is written as a null marker and read back as null.
		dest.writeParcelable( digitalAsset, flags );
		dest.writeInt( seq );
		dest.writeString( title );
		dest.writeString( description );
		dest.writeString( effectiveDatetime );
		dest.writeString( expiryDatetime );
		dest.writeString( name );
		dest.writeString( youTubeVideoId );
		dest.writeByte( ( byte ) ( isMenuItemFlag ? 1 : 0 ) );
		dest.writeByte( ( byte ) ( isDisabled ? 1 : 0 ) );
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Parcelable.Creator<CurrentEvent> CREATOR = new Creator<CurrentEvent>()
	{
		@Override
		public CurrentEvent createFromParcel( Parcel source )
		{
			return new CurrentEvent( source );
		}

		@Override
		public CurrentEvent[] newArray( int size )
		{
			return new CurrentEvent[size];
		}
	};

	public long getId()
	{
		return id;
	}

	public DigitalAsset getDigitalAsset()
	{
		return digitalAsset;
	}

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}

	public boolean isMenuItem()
	{
		return isMenuItemFlag;
	}
	public String getYouTubeVideoId(){
		return youTubeVideoId;
	}
}
