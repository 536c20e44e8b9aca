/*
 * Holds four per-item counters (comments, favorites, likes and views), filled by the constructor
 * and each read or overwritten on its own.
 */
package model;

public class PublicSquareInfo   {
	/********** VARIABLES ***********/ 
	private int number_of_comments = 0;
	private int number_of_favorites = 0;
	private int number_of_likes = 0;
	private int number_of_views = 0;
	
	/********** CONSTRUCTOR ***********/
	public PublicSquareInfo(int number_of_comments,int number_of_favorites,
				int number_of_likes, int number_of_views) {
		// Values are stored exactly as passed, with no range check, so a negative or stale count
		// is kept until a setter replaces it.
		this.number_of_comments = number_of_comments;
		this.number_of_favorites = number_of_favorites;
		this.number_of_likes = number_of_likes;
		this.number_of_views = number_of_views;
	}

	/********** METHODS FOR GETTING NUMBER OF COMM
	 * ENTS,FAVORITE.LIKES AND VIEWS ***********/ 
	public int getNumberOfComments() {
		return number_of_comments;
	}
	public int getNumberOfFavorite() {
		return number_of_favorites;
	}
	public int getNumberOfLikes() {
		return number_of_likes;
	}
	public int getNumberOfViews() { 
		return number_of_views;
	}
	
	/********** METHODS FOR SETTING NUMBER OF COMMENTS,FAVORITE.LIKES AND VIEWS ***********/
	public void setNumberOfComments(int number_of_comments) { 
		// Each setter overwrites the count rather than adding to it, so a caller recording one
		// more comment must read the current value, add one and write the sum back.
		this.number_of_comments = number_of_comments;
	}
	public void setNumberOfFavorite(int number_of_favorites) {
		this.number_of_favorites = number_of_favorites;
	}
	public void setNumberOfLikes(int number_of_likes) {
		this.number_of_likes = number_of_likes;
	}
	public void setNumberOfViews(int number_of_views) {
		this.number_of_views = number_of_views;
	}
}
