/*
 * Brand record that Gson fills from the keys named in @SerializedName, passed between Android
 * components as a Parcelable. Three image getters prefer the name of an attached DigitalAsset over
 * the plain link string. Two logo failure flags have no JSON key and are set only through their
 * setters, yet they travel in the parcel. Equality and hash use the name alone.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CompanyBrand implements Serializable, Parcelable
{

	@SerializedName( "Id" )
	@Expose
	int id;
	@SerializedName( "Name" )
	@Expose
	String name;
	@SerializedName( "ImageUrl" )
	@Expose
	String imageLink;
	@SerializedName( "AccentColor" )
	@Expose
	String accentColor;
	@SerializedName( "PrimaryColor" )
	@Expose
	String primaryColor;
	@SerializedName( "LogoImageLink" )
	@Expose
	String logoImageLink;
	@SerializedName( "ShoppingBagImageLink" )
	@Expose
	String shoppingBagImageLink;

	@SerializedName( "DigitalAsset" )
	@Expose
	DigitalAsset imageDigitalAsset;
	@SerializedName( "LogoDigitalAsset" )
	@Expose
	DigitalAsset logoDigitalAsset;
	@SerializedName( "ShoppingBagDigitalAsset" )
	@Expose
	DigitalAsset shoppingDigitalAsset;
	@SerializedName( "HasRewardsFlag" )
	@Expose
	boolean hasRewardsFlag;

	@SerializedName( "HideClientAppProgramFlag" )
	@Expose
	boolean hideClientAppProgramFlag;

	@SerializedName( "IsEnabled" )
	@Expose
	boolean isEnabled=false;

	@SerializedName( "MobileOrderingFlag" )
	@Expose
	boolean mobileOrderingFlag;

	@SerializedName( "SupportEmail" )
	@Expose
	String supportEmail;

	@SerializedName( "SeqNum" )
	@Expose
	int sequenceNumber;
	/**
	 * Set through setLogoFailed and setdeselectedLogoFailed. With no JSON key, a freshly parsed
	 * brand starts with both false.
	 */
	boolean logoSelectedFailed=false;
	boolean logoDeselectedFailed=false;

	public int getSequenceNumber()
	{

		return sequenceNumber;
	}

	public boolean isHideClientAppProgramFlag()
	{
		return hideClientAppProgramFlag;
	}

	public boolean isHasRewardsFlag()
	{
		return hasRewardsFlag;
	}



	public boolean isMobileOrderingFlag()
	{
		return mobileOrderingFlag;
	}

	public String getSupportEmail()
	{
		return supportEmail;
	}

	public boolean isLogoFailed()
	{
		return logoSelectedFailed;
	}

	public void setLogoFailed( boolean logoFailed )
	{
		this.logoSelectedFailed = logoFailed;
	}

	public boolean isdeselectedLogoFailed()
	{
		return logoDeselectedFailed;
	}

	public void setdeselectedLogoFailed( boolean logoFailed )
	{
		this.logoDeselectedFailed = logoFailed;
	}
	public int getId()
	{
		return id;
	}

	public void setId( int id )
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	/**
	 * Example: with imageDigitalAsset named "a" and imageLink "b", this returns "a"; the link is
	 * returned only when no asset is attached.
	 */
	public String getImageLink()
	{
		if ( imageDigitalAsset != null )
		{
			return imageDigitalAsset.name;
		}
		else
		{
			return imageLink;
		}
	}

	public void setImageLink( String imageLink )
	{
		this.imageLink = imageLink;
	}

	public String getAccentColor()
	{
		return accentColor;
	}

	public String getPrimaryColor(){
		return primaryColor;
	}

	public String getLogoImageLink()
	{
		if ( logoDigitalAsset != null )
		{
			return logoDigitalAsset.name;
		}
		else
		{
			return logoImageLink;
		}
	}

	public String getShoppingBagImageLink()
	{
		if ( shoppingDigitalAsset != null )
		{
			return shoppingDigitalAsset.name;
		}
		else
		{
			return shoppingBagImageLink;
		}
	}
	public boolean isEnabled()
	{
		return isEnabled;
	}


	public CompanyBrand()
	{
	}

	/**
	 * Reads fields in the exact order writeToParcel writes them, so adding or reordering a field
	 * on one side without the other shifts every later read. The three assets are read with
	 * DigitalAsset's class loader, and each boolean comes back from one byte, where nonzero means
	 * true.
	 */
	protected CompanyBrand( Parcel in )
	{
		id = in.readInt();
		name = in.readString();
		imageLink = in.readString();
		accentColor = in.readString();
		primaryColor = in.readString();
		logoImageLink = in.readString();
		shoppingBagImageLink = in.readString();
		imageDigitalAsset = in.readParcelable( DigitalAsset.class.getClassLoader() );
		logoDigitalAsset = in.readParcelable( DigitalAsset.class.getClassLoader() );
		shoppingDigitalAsset = in.readParcelable( DigitalAsset.class.getClassLoader() );
		hasRewardsFlag= in.readByte()!=0;
		hideClientAppProgramFlag = in.readByte()!=0;
		isEnabled=in.readByte() !=0;
		mobileOrderingFlag=in.readByte()!=0;
		supportEmail=in.readString();
		sequenceNumber=in.readInt();
		logoSelectedFailed=in.readByte()!=0;
		logoDeselectedFailed=in.readByte()!=0;

	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Booleans go out as single bytes, 1 or 0. Parcel writes null strings and null assets as null
	 * markers, so they come back as null.
	 */
	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		dest.writeInt( id );
		dest.writeString( name );
		dest.writeString( imageLink );
		dest.writeString( accentColor );
		dest.writeString( primaryColor );
		dest.writeString( logoImageLink );
		dest.writeString( shoppingBagImageLink );
		dest.writeParcelable( imageDigitalAsset, flags );
		dest.writeParcelable( logoDigitalAsset, flags );
		dest.writeParcelable( shoppingDigitalAsset, flags );
		dest.writeByte((byte)(hasRewardsFlag? 1:0));
		dest.writeByte((byte)(hideClientAppProgramFlag? 1:0));
		dest.writeByte((byte)(isEnabled? 1:0));
		dest.writeByte((byte)(mobileOrderingFlag? 1:0));
		dest.writeString(supportEmail);
		dest.writeInt(sequenceNumber);
		dest.writeByte((byte)(logoSelectedFailed? 1:0));
		dest.writeByte((byte)(logoDeselectedFailed? 1:0));

	}

	/**
	 * Only name is compared, so two brands with different ids but the same name are equal, and a
	 * set of brands keeps one per name; two null names also count as equal. The exact-class check
	 * keeps a subclass instance from equalling a plain CompanyBrand.
	 */
	@Override
	public boolean equals( Object o )
	{
		if ( this == o )
		{
			return true;
		}

		if ( o == null || this.getClass() != o.getClass() )
		{
			return false;
		}

		CompanyBrand that = ( CompanyBrand ) o;
		return name != null ? name.equals( that.name ) : that.name == null;
	}

	/**
	 * Hashes the name alone to stay consistent with equals; a null name hashes to 0.
	 */
	@Override
	public int hashCode()
	{
		return name != null ? name.hashCode() : 0;
	}

	public static final Parcelable.Creator<CompanyBrand> CREATOR = new Creator<CompanyBrand>()
	{
		@Override
		public CompanyBrand createFromParcel( Parcel source )
		{
			return new CompanyBrand( source );
		}

		@Override
		public CompanyBrand[] newArray( int size )
		{
			return new CompanyBrand[size];
		}
	};
}
