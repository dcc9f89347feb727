package com.nb.utils;

import android.os.Parcel;

/**
 * Interface for classes whose instances can be written to and restored from a Parcel.
 */
public interface Parcelable {
	/** Bit mask for use with describeContents(). */
	public static final int CONTENTS_FILE_DESCRIPTOR = 0x0001;

	/** Flag for use with writeToParcel(Parcel, int): the object being written is a return value. */
	public static final int PARCELABLE_WRITE_RETURN_VALUE = 0x0001;

	/** Describe the kinds of special objects contained in the marshaled representation returned by the object.
	 *
	 * @return a bitmask indicating the set of kinds of special objects that will be contained in the parcel and written
	 *         by the object's writeToParcel() method. */
	public int describeContents();

	/** Flatten the object's data into a Parcel.
	 *
	 * @param dest The parcel that the object should be written to.
	 * @param flags Additional flags regarding parcel writing. */
	public void writeToParcel(Parcel dest, int flags);

	/** Helper interface to create an instance of the parcelable class.
	 * 
	 * @param <T> The type of the Parcelable. */
	public interface Creator<T> {
		/** Recreate an instance of the parcelable from the data read from a parcel.
		 *
		 * @param source The source of the parcel.
		 * @return The instance of the parcelable created from the parcel. */
		public T createFromParcel(Parcel source);

		/** Create a new array of the parcelable class.
		 *
		 * @param size The size of the array to create.
		 * @return An array of the parcelable class. */
		public T[] newArray(int size);
	}

	/** Creator that also receives a class loader.
	 * 
	 * @param <T> The type of the Parcelable. */
	public interface ClassLoaderCreator<T> extends android.os.Parcelable.Creator<T> {
		/** Create a parcelable from a parcel.
		 * 
		 * @param source The source parcel to create the object from.
		 * @param loader The class loader that will be used for instantiating sub-objects in the parcel.
		 * @return The newly created object. */
		public T createFromParcel(Parcel source, ClassLoader loader);
	}
}
