package singleton;

import android.graphics.Bitmap;

import model.PublicSquareItem;

/**
 * This class is used to get information of public square
 *
 */
public class PublicSquare {
	/**
	 * Shared by every screen using the public square, and kept for the life of the process.
	 */
	private static PublicSquare publicSquare;

	// Position of item in public square will be saved
	private int position				= 0;

	// Position of comment in public square will be saved
	private int position_of_comment		= 0;

	// Position of share by email in public square will be saved
	private int position_of_share_by_email = 0;

	// List of favorites in public square will be saved
	private int number_of_my_favorites 	= 0;

	// ShotId of file will be saved
	private long shot_id				= 0;

	/**
	 * Both bitmaps stay referenced until replaced or set to null.
	 */
	private Bitmap mBmCircleImageAvatarInPublicSquare 	= null;
	private Bitmap mBmImageInPreviewPublicSquare 		= null;

	/**
	 * Null until setPublicSquareItem is called.
	 */
	private PublicSquareItem publicSquareItem			= null;

	/**
	 * Get instance for PublicSquare
	 *
	 */
	public static PublicSquare getInstance() {
		// Created lazily on first call.
		if (publicSquare == null) {
			publicSquare = new PublicSquare();
		}
		return publicSquare;
	}

	/**
	 * Get number of favorites
	 *
	 */
	public int getNumberOfMyFavorites() {
		// A count, 0 until set.
		return number_of_my_favorites;
	}

	/**
	 * Get circle image avatar in public square
	 *
	 */
	public Bitmap getCircleImageAvatarInPublicSquare() {
		return mBmCircleImageAvatarInPublicSquare;
	}

	/**
	 * Get image in preview public square
	 *
	 */
	public Bitmap getImageInPreviewPublicSquare() {
		return mBmImageInPreviewPublicSquare;
	}

	/**
	 * Get position of item in public square will be saved
	 *
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * Get position of comment in public square will be saved
	 *
	 */
	public int getPositionOfComment() {
		return position_of_comment;
	}

	/**
	 * get position of share by email in public square will be saved
	 */
	public int getPositionOfShareByEmail() {return position_of_share_by_email; }

	/**
	 * Get shot id of item will be saved
	 *
	 */
	public long getShotId() {
		return shot_id;
	}

	/**
	 * Get public square item in public square will be saved
	 *
	 */
	public PublicSquareItem getPublicSquareItem() {
		return publicSquareItem;
	}

	/**
	 * Set circle image avatar in public square
	 *
	 * @param circleImage 	The circle image
	 */
	public void setCircleImageAvatarInPublicSquare(Bitmap circleImage) {
		this.mBmCircleImageAvatarInPublicSquare = circleImage;
	}

	/**
	 * Set image in preview public square
	 *
	 * @param image The image
	 */
	public void setImageInPreviewPublicSquare(Bitmap image) {
		this.mBmImageInPreviewPublicSquare = image;
	}

	/**
	 * Set number of favorites
	 *
	 * @param size The number of favorites
	 */
	public void setNumberOfMyFavorites(int size) {
		// Stored as given, with no range check.
		this.number_of_my_favorites = size;
	}

	/**
	 * Set position of item in public square will be saved
	 *
	 * @param position 	The position of item
	 */
	public void setPosition(int position) {
		// The item, comment and share-by-email positions are tracked separately. Setting one
		// leaves the others unchanged.
		this.position = position;
	}

	/**
	 * Set position of comment in public square will be saved
	 *
	 * @param position 	The position of item
	 */
	public void setPositionOfComment(int position) {
		this.position_of_comment = position;
	}

	/**
	 * set position of share by email in public square will be saved
	 *
	 * @param position 	The position of item
     */
	public void setPositionOfShareByEmail(int position) {
		this.position_of_share_by_email = position;
	}

	/**
	 * Set shot id of item will be saved
	 *
	 * @param id 	The id of item
	 */
	public void setShotId(long id) {
		// Stored as given; 0 until set.
		this.shot_id = id;
	}

	/**
	 * Set public square item in public square will be saved
	 *
	 * @param item 	The public square item
	 */
	public void setPublicSquareItem(PublicSquareItem item) {
		this.publicSquareItem		= item;
	}
}
