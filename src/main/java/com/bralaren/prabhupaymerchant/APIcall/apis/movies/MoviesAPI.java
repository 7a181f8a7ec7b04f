/*
 * Declares the movie-ticketing endpoints of a remote service as a Retrofit interface, wraps each
 * endpoint in a static method that attaches the current session token, and defines the request and
 * response shapes those endpoints carry. A booking runs from now-showing movies to show times,
 * then to a seat layout, then to holding, releasing or issuing seats, and ids from one response
 * (MovieId, ShowId, SeatId) fill the matching fields of the next request. releaseMovieSeatAll
 * sends one release per seat and joins all the replies into a single success or failure. The mock
 * builders and the Mocked call factories return fixed "000" responses with no network traffic, so
 * screens can run without the server.
 */
package com.bralaren.prabhupaymerchant.APIcall.apis.movies;

import android.content.Context;

import com.bralaren.prabhupaymerchant.APIcall.ApiCore;
import com.bralaren.prabhupaymerchant.APIcall.UserCore;
import com.bralaren.prabhupaymerchant.APIcall.apis.UserAPI;
import com.bralaren.prabhupaymerchant.utils.BasicResponseCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Holds no instance state: every member is static and is reached through the class name.
 */
public class MoviesAPI {
    /**
     * Retrofit interface: each method POSTs its body to a path relative to the base URL of the
     * Retrofit instance that creates it, and sends the token in the X-Token header.
     */
    public interface MoviesDefinitions{
        /**
         * Reuses the login body type as the request, so this request carries whatever fields that
         * type holds.
         */
        @POST("GetMovieNowShowing")
        Call<GetMoviesNowShowingResponse> getMovieNowShowing(@Header("X-Token") String xToken, @Body UserAPI.LoginRequestBody body);

        @POST("GetMovieShowTime")
        Call<GetMoviesShowTimeResponse> getMovieShowTime(@Header("X-Token") String xToken, @Body GetMoviesShowTimeRequest body);

        @POST("GetMovieSeatLayout")
        Call<GetMovieSeatLayoutResponse> getMovieSeatLayout(@Header("X-Token") String xToken, @Body GetMovieSeatLayoutRequest body);

        @POST("HoldMovieSeat")
        Call<HoldMovieSeatResponse> holdMovieSeat(@Header("X-Token") String xToken, @Body HoldMovieSeatRequest body);

        @POST("ReleaseMovieSeat")
        Call<ReleaseMovieSeatResponse> releaseMovieSeat(@Header("X-Token") String xToken, @Body ReleaseMovieSeatRequest body);

        @POST("IssueMovieTicket")
        Call<IssueMovieTicketResponse> issueMovieTicket(@Header("X-Token") String xToken, @Body IssueMovieTicketRequest body);
    }

    /**
     * Each wrapper creates a fresh proxy from ApiCore.core() and reads UserCore.xToken at the
     * moment it is called, so a token set later is not seen by this Call; nothing is sent until
     * the caller runs execute or enqueue.
     */
    public static Call<GetMoviesNowShowingResponse> getMovieNowShowing(UserAPI.LoginRequestBody body) {
        return ApiCore.core().create(MoviesDefinitions.class).getMovieNowShowing(UserCore.xToken, body);
    }

    /**
     * The request's MovieId comes from a now-showing entry; the reply nests dates, then theaters,
     * then shows.
     */
    public static Call<GetMoviesShowTimeResponse> getMovieShowTime(GetMoviesShowTimeRequest body) {
        return ApiCore.core().create(MoviesDefinitions.class).getMovieShowTime(UserCore.xToken, body);
    }

    /**
     * The request names a screening by MovieId and ShowId; the reply holds the seat grid and
     * per-seat status.
     */
    public static Call<GetMovieSeatLayoutResponse> getMovieSeatLayout(GetMovieSeatLayoutRequest body) {
        return ApiCore.core().create(MoviesDefinitions.class).getMovieSeatLayout(UserCore.xToken, body);
    }

    /**
     * Holds one seat per call, named by SeatId and SeatCategory, so holding several seats takes
     * several calls.
     */
    public static Call<HoldMovieSeatResponse> holdMovieSeat(HoldMovieSeatRequest body) {
        return ApiCore.core().create(MoviesDefinitions.class).holdMovieSeat(UserCore.xToken, body);
    }

    /**
     * Single-seat form of releaseMovieSeatAll, for callers that handle the reply themselves.
     */
    public static Call<ReleaseMovieSeatResponse> releaseMovieSeat(ReleaseMovieSeatRequest body) {
        return ApiCore.core().create(MoviesDefinitions.class).releaseMovieSeat(UserCore.xToken, body);
    }

    /**
     * Sends one release call per request and, once every call has finished, reports success only
     * if the server accepted every release, else failure. An empty list sends nothing and reports
     * success.
     */
    public static void releaseMovieSeatAll(Context context, List<ReleaseMovieSeatRequest> requestList, BasicResponseCallback callback) {
        // One proxy serves every release in the batch.
        MoviesDefinitions iface = ApiCore.core().create(MoviesDefinitions.class);

        // Filled in the same order as requestList, so index i in the send loop pairs each request
        // with the callback that captured it.
        List<Callback<ReleaseMovieSeatResponse>> callbacks = new ArrayList<>();
        // Gets only the requests the server accepted; its size is compared with the request count
        // once every call has finished.
        List<ReleaseMovieSeatRequest> processed = new ArrayList<>();
        // A one-element array lets the anonymous callbacks increment a shared count, because a
        // captured local int must be effectively final. It counts finished calls, accepted or not.
        int[] finished = {0};

        for (ReleaseMovieSeatRequest request: requestList) {
            // Each callback captures its own request, so an accepted reply records exactly that
            // request.
            callbacks.add(new Callback<ReleaseMovieSeatResponse>() {
                @Override
                public void onResponse(Call<ReleaseMovieSeatResponse> call, Response<ReleaseMovieSeatResponse> response) {
                    // Retrofit calls onResponse for any HTTP reply, including error status codes,
                    // so only a reply with code "000" counts as an accepted release.
                    if (response.body() != null && response.body().Code.equals("000"))
                        processed.add(request);
                    // Counted whether or not the release was accepted, so a rejected seat still
                    // lets the batch reach its end.
                    finish();
                }

                @Override
                public void onFailure(Call<ReleaseMovieSeatResponse> call, Throwable t) {
                    // A failed call also counts as finished but adds nothing to processed.
                    // Example: three requests, two "000" replies and one failure give finished 3
                    // and processed 2, so onFailure runs.
                    finish();
                }

                // The last call to finish reports to the caller.
                private void finish() {
                    // Pre-increment means that with three requests the first two finishers see 1
                    // and 2 and return, and only the third sees 3 and reports, so the caller hears
                    // back once.
                    if (++finished[0] < requestList.size())
                        return;
                    // The whole batch is judged at once; the caller learns only that some release
                    // failed, not which seat.
                    if (processed.size() == requestList.size())
                        callback.onSuccess();
                    else
                        callback.onFailure();
                }
            });
        }

        // Sending starts only after every callback exists, so the indexes line up; replies may
        // come back in any order, which the shared count allows.
        for (int i = 0; i < requestList.size(); i++) {
            iface.releaseMovieSeat(UserCore.xToken, requestList.get(i))
                    .enqueue(callbacks.get(i));
        }

        // With nothing to release no call finishes, so success is reported here.
        if (requestList.isEmpty())
            callback.onSuccess();
    }

    /**
     * The request lists the seats in Seats and the totals in NoOfSeat and Amount; the reply
     * carries a TransactionId.
     */
    public static Call<IssueMovieTicketResponse> issueMovieTicket(IssueMovieTicketRequest body) {
        return ApiCore.core().create(MoviesDefinitions.class).issueMovieTicket(UserCore.xToken, body);
    }

    // GetMoviesNowShowing

    public static class GetMoviesNowShowingResponse {
        /**
         * "000" marks success: releaseMovieSeatAll checks for it, and every mock sets it.
         */
        public String Code;
        public String Message;
        public String ProcessId;
        /**
         * Each entry supplies a MovieId for the show-time, layout, hold, release and issue
         * requests, all of which have that field.
         */
        public ArrayList<MovieDetail> Movies;
    }

    /**
     * Every field is a string, ReleaseDate, Duration and Rating included, so callers parse dates
     * or durations themselves.
     */
    public static class MovieDetail {
        public String MovieId;
        public String MovieName;
        public String ReleaseDate;
        public String Genre;
        public String Duration;
        public String Poster;
        public String Banner;
        public String Synopsis;
        public String Distributor;
        public String Director;
        public String TrailerVideo;
        public String Casts;
        public String Rating;

        /**
         * Arguments are assigned in declaration order; the mock data passes null for Casts and
         * Distributor in some entries, so display code has to allow null there.
         */
        public MovieDetail(String movieId, String movieName, String releaseDate, String genre, String duration, String poster, String banner, String synopsis, String distributor, String director, String trailerVideo, String casts, String rating) {
            MovieId = movieId;
            MovieName = movieName;
            ReleaseDate = releaseDate;
            Genre = genre;
            Duration = duration;
            Poster = poster;
            Banner = banner;
            Synopsis = synopsis;
            Distributor = distributor;
            Director = director;
            TrailerVideo = trailerVideo;
            Casts = casts;
            Rating = rating;
        }
    }

    // GetMovieShowTime

    public static class GetMoviesShowTimeRequest {
        /**
         * Carries UserName and Password in the body besides the X-Token header, as the other
         * request types here also do.
         */
        public String Password;
        public String ProcessId;
        public String UserName;
        public String MovieId;
    }

    /**
     * Repeats the movie's details beside the Dates tree, so a screen can show the movie from this
     * reply alone.
     */
    public static class GetMoviesShowTimeResponse {
        public String Code;
        public String Message;
        public String ProcessId;
        public String MovieId;
        public String MovieName;
        public String ReleaseDate;
        public String Genre;
        public String Duration;
        public String Poster;
        public String Banner;
        public String Synopsis;
        public String Distributor;
        public String Director;
        public String TrailerVideo;
        public String Casts;
        public String Rating;
        /**
         * Each date lists its theaters and each theater its shows; the chosen Show's ShowId goes
         * into the seat-layout request.
         */
        public ArrayList<TheaterDate> Dates;
    }

    public static class TheaterDate {
        public String ShowDate;
        public ArrayList<Theater> Theaters;

        public TheaterDate(String showDate, ArrayList<Theater> theaters) {
            ShowDate = showDate;
            Theaters = theaters;
        }
    }

    public static class Theater {
        public String TheaterName;
        public String TheaterAddress;
        public String TheaterLogo;
        public ArrayList<Show> Shows;

        public Theater(String theaterName, String theaterAddress, String theaterLogo, ArrayList<Show> shows) {
            TheaterName = theaterName;
            TheaterAddress = theaterAddress;
            TheaterLogo = theaterLogo;
            Shows = shows;
        }
    }

    /**
     * ShowId names the screening in the layout, hold, release and issue requests.
     */
    public static class Show {
        public String ShowId;
        public String ScreenName;
        public String ShowTime;

        public Show(String showId, String screenName, String showTime) {
            ShowId = showId;
            ScreenName = screenName;
            ShowTime = showTime;
        }
    }

    // GetMovieSeatLayout

    public static class GetMovieSeatLayoutRequest {
        public String Password;
        public String ProcessId;
        public String UserName;
        public String MovieId;
        public String ShowId;
    }

    public static class GetMovieSeatLayoutResponse {
        public String Code;
        public String Message;
        public String ProcessId;
        public String TheaterName;
        public String TheaterAddress;
        public String TheaterLogo;
        public String MovieId;
        public String ShowId;
        public String ScreenName;
        public String ShowDate;
        public String ShowTime;
        public String MovieName;
        public String Genre;
        public String Duration;
        /**
         * MaxSeatSelection and HoldTime come as strings and must be parsed before use as numbers;
         * the mock sets both to "7".
         */
        public String MaxSeatSelection;
        public String HoldTime;
        /**
         * Rows in list order, each with its own category and seats.
         */
        public ArrayList<SeatRow> SeatRows;
        public String Banner;
        public String Rating;
    }

    public static class SeatRow {
        /**
         * Row-level category, expected to match one of the SEAT_CAT constants in Seat; the mock
         * rows use "Platinum" and "Gold".
         */
        public String Category;
        public String RowName;
        public ArrayList<Seat> Seats;

        public SeatRow(String category, String rowName, ArrayList<Seat> seats) {
            Category = category;
            RowName = rowName;
            Seats = seats;
        }
    }

    /**
     * Price and Status are strings; Status is meant to be compared with the SEAT_STATUS constants
     * below.
     */
    public static class Seat {
        public String Price;
        public String SeatId;
        public String SeatName;
        public String Status;

        /**
         * Status strings to compare with Status; the mock seats draw from five of them plus null
         * and never produce SEAT_STATUS_SELECTED.
         */
        public final static String SEAT_STATUS_AVAILABLE = "available";
        public final static String SEAT_STATUS_UNAVAILABLE = "unavailable";
        public final static String SEAT_STATUS_BOOKED = "booked";
        public final static String SEAT_STATUS_SELECTED = "selected";
        /**
         * The constant name ends in RESERVED but its string is "reserve", so compare against the
         * constant rather than a typed word.
         */
        public final static String SEAT_STATUS_RESERVED = "reserve";
        public final static String SEAT_STATUS_SOLD_OUT = "sold";  // taken

        /**
         * Category names capitalised as they appear in SeatRow.Category; String.equals would treat
         * "gold" and "Gold" as different.
         */
        public final static String SEAT_CAT_PLATINUM = "Platinum";
        public final static String SEAT_CAT_GOLD = "Gold";
        public final static String SEAT_CAT_SILVER = "Silver";
        public final static String SEAT_CAT_SPECIAL = "Special";
        public final static String SEAT_CAT_NORMAL = "Normal";
        public final static String SEAT_CAT_BALCONY = "Balcony";

        public Seat(String price, String seatId, String seatName, String status) {
            Price = price;
            SeatId = seatId;
            SeatName = seatName;
            Status = status;
        }

        /**
         * Appends each name with ", " and then cuts the last two characters. Example: A1 and A2
         * build "A1, A2, " (length 8), and substring(0, 6) gives "A1, A2". The early return for an
         * empty list matters, since substring(0, -2) would throw; a null SeatName shows as "null",
         * and a null list throws on size().
         */
        public static String mapSeatNames(List<Seat> seatList) {
            int x = seatList.size();
            String seats = "";
            if(x == 0) return seats;
            for (Seat seat: seatList) {
                seats = seats.concat(seat.SeatName + ", ");
            }
            seats = seats.substring(0, seats.length() - 2);

            return seats;
        }

        /**
         * Identity is SeatId alone, so a seat from a fresh layout equals an earlier copy with the
         * same id even if its price, name or status changed.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Seat seat = (Seat) o;
            return Objects.equals(SeatId, seat.SeatId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(SeatId);
        }
    }

    // HoldMovieSeat

    public static class HoldMovieSeatRequest {
        public String Password;
        public String ProcessId;
        public String UserName;
        public String MovieId;
        public String ShowId;
        /**
         * One seat per request; the SeatCategory value goes with it.
         */
        public String SeatId;
        public String SeatCategory;
    }

    public static class HoldMovieSeatResponse {
        public String Code;
        public String Message;
        /**
         * Holds SeatRows in the reply; the mock returns an empty list.
         */
        public ArrayList<SeatRow> SeatRows;
    }

    // ReleaseMovieSeat

    public static class ReleaseMovieSeatRequest {
        public String Password;
        public String ProcessId;
        public String UserName;
        public String MovieId;
        public String ShowId;
        /**
         * Names the one seat to release; the fields mirror HoldMovieSeatRequest, so the values
         * used to hold a seat also release it.
         */
        public String SeatId;
        public String SeatCategory;
    }

    public static class ReleaseMovieSeatResponse {
        public String Code;
        public String Message;
        public ArrayList<SeatRow> SeatRows;
    }

    // IssueMovieTicket

    public static class IssuedSeats {
        /**
         * Per-seat entry of the issue request: id, display name and category.
         */
        public String SeatId;
        public String SeatName;
        public String Category;

        /**
         * Same joining as Seat.mapSeatNames for this type: two seats B3 and B4 give "B3, B4", and
         * an empty list gives "" before the substring step could throw.
         */
        public static String mapSeatNames(ArrayList<IssuedSeats> seatList) {
            String seats = "";
            if(seatList.isEmpty()) return seats;
            for (IssuedSeats seat: seatList) {
                seats = seats.concat(seat.SeatName + ", ");
            }
            seats = seats.substring(0, seats.length() - 2);

            return seats;
        }
    }

    public static class IssueMovieTicketRequest {
        public String Password;
        public String ProcessId;
        public String UserName;
        public String MovieId;
        public String MovieName;
        public String Theater;
        public String ShowDate;
        public String ShowTime;
        public String ShowId;
        /**
         * NoOfSeat and Amount are strings set apart from Seats; nothing here derives them from the
         * list, so the caller keeps them consistent.
         */
        public ArrayList<IssuedSeats> Seats;
        public String NoOfSeat;
        public String Amount;
    }

    public static class IssueMovieTicketResponse {
        public String Code;
        public String Message;
        /**
         * The mock sets Data to "" and leaves TransactionId null.
         */
        public String Data;
        public String TransactionId;
    }



    /**
     * Builds four fixed movie entries with Code "000" and a fixed ProcessId.
     */
    public static GetMoviesNowShowingResponse getMoviesNowShowingResponseMock() {
        GetMoviesNowShowingResponse response = new GetMoviesNowShowingResponse();
        response.Code = "000";
        response.Message = "Success";
        response.ProcessId = "efdc81de2979449a8486cc2d10795a7ebd30190ff3ee4f37acf8dd15df49683f";
        response.Movies = new ArrayList<>();

        response.Movies.add(new MovieDetail(
                "10",
                "JATRAI JATRA",
                "2019-05-17",
                "2D",
                "2 hrs 17 mins",
                "http://esigntech.com.au/2019/laxmi-cinemas/public/movies/posterimage/15580099875cdd58835f93a.jpg",
                "http://esigntech.com.au/2019/laxmi-cinemas/public/movies/bannerimage/15580099875cdd58835fa41.jpg",
                "JJ",
                "F.D Company Pvt. Ltd",
                "Pradeep Bhattarai",
                "https://www.youtube.com/embed/gCtAREckk1E",
                null,
                "PG"
        ));
        response.Movies.add(new MovieDetail(
                "9",
                "3D: Captain Marvel",
                "2019-03-13",
                "3D",
                "2 hrs 0 mins",
                "http://merotheatre.meroshows.com/movies/posterimage/15524572035c889df35105f.jpg",
                "http://merotheatre.meroshows.com/movies/bannerimage/15524572035c889df3511f1.jpg",
                "CAPTAIN MARVEL 3D",
                null,
                "CAPTAIN MARVEL 3D",
                "https://www.youtube.com/embed/RpPbGV3sBUM",
                null,
                "UA"
        ));
        response.Movies.add(new MovieDetail(
                "10",
                "CAPTAIN MARVEL 3D",
                "2019-03-13",
                "3D",
                "2 hrs 0 mins",
                "http://www.esigntech.com.au/2018/gk/public/movies/posterimage/captain_image.jpg",
                "http://www.esigntech.com.au/2018/gk/public/movies/bannerimage/captain_banner.jpg",
                "CAPTAIN MARVEL 3D",
                "Asha Tamang",
                "CAPTAIN MARVEL 3D",
                "https://www.youtube.com/embed/RpPbGV3sBUM",
                null,
                "UA"
        ));
        response.Movies.add(new MovieDetail(
                "7",
                "Villain",
                "2019-01-11",
                "2D",
                "2 hrs 0 mins",
                "http://www.esigntech.com.au/2018/gk/public/movies/posterimage/15470276685c35c4d46227c.jpg",
                "http://www.esigntech.com.au/2018/gk/public/movies/bannerimage/15470276685c35c4d4622e2.jpg",
                "Once again Nikhil is seen in an action avatar in the movie Villain. The movie has a lot of actions and looks like Nikhil is giving an action treat once again.\n" +
                        "\n" +
                        "We can see stars like Nikhil Upreti, Shilpa Pokhrel, Nisha Adhikari and Kapil Khatri in lead roles.\n" +
                        "\n" +
                        "Movie is directed by Devendra Panday, the movie is releasing on Poush 27th, 2075 / 11th January 2019",
                "Shree Ram Balaji Films Pvt. Ltd",
                "Devendra Panday",
                "https://www.youtube.com/embed/PWyLREXDlaM",
                "Nikhil Upreti, Shilpa Pokharel, Dhruba Koirala, Nisha Adhikari, Kapil Khatri",
                "PG"
        ));

        return response;
    }

    /**
     * One movie with two date entries that are the same TheaterDate object, and both theaters
     * share one shows list of six shows all with ShowId "27245", so changing a show through one
     * path changes it everywhere.
     */
    public static GetMoviesShowTimeResponse getMoviesShowTimeResponseMock() {
        GetMoviesShowTimeResponse response = new GetMoviesShowTimeResponse();

        response.Code = "000";
        response.Message = "Success";
        response.ProcessId = "efdc81de2979449a8486cc2d10795a7ebd30190ff3ee4f37acf8dd15df49683f";

        response.MovieId = "10";
        response.MovieName = "JATRAI JATRA";
        response.ReleaseDate = "2019-05-17";
        response.Genre = "2D";
        response.Duration = "2 hrs 17 mins";
        response.Poster = "http://esigntech.com.au/2019/laxmi-cinemas/public/movies/posterimage/15580099875cdd58835f93a.jpg";
        response.Banner = "http://esigntech.com.au/2019/laxmi-cinemas/public/movies/bannerimage/15580099875cdd58835fa41.jpg";
        response.Synopsis = "JJ";
        response.Distributor = "F.D Company Pvt. Ltd";
        response.Director = "Pradeep Bhattarai";
        response.TrailerVideo = "https://www.youtube.com/embed/gCtAREckk1E";
        response.Casts = null;
        response.Rating = "PG";
        response.Dates = new ArrayList<>();

        ArrayList<Theater> theaters = new ArrayList<>();
        ArrayList<Show> shows = new ArrayList<>();
        shows.add(new Show("27245", "Screen 1", "06:00 PM"));
        shows.add(new Show("27245", "Screen 1", "07:00 PM"));
        shows.add(new Show("27245", "Screen 1", "08:00 PM"));
        shows.add(new Show("27245", "Screen 1", "08:00 PM"));
        shows.add(new Show("27245", "Screen 1", "08:00 PM"));
        shows.add(new Show("27245", "Screen 1", "08:00 PM"));

        theaters.add(new Theater(
                "Laxmi Cinemas",
                "Birendranagar 06 surkhet",
                "LaxmiCinemas.png",
                shows
        ));
        theaters.add(new Theater(
                "Qfx Cinemas",
                "Ghar tira ko",
                "LaxmiCinemas.png",
                shows
        ));

        TheaterDate date = new TheaterDate("2019-07-25", theaters);

        response.Dates.add(date);
        response.Dates.add(date);

        return response;
    }

    /**
     * Header fields are fixed but SeatRows comes from getSeatRowsMock, so each call yields new
     * random seat statuses.
     */
    public static GetMovieSeatLayoutResponse getMovieSeatLayoutResponseMock() {
        GetMovieSeatLayoutResponse response = new GetMovieSeatLayoutResponse();
        response.Code = "000";
        response.Message = "Success";
        response.ProcessId = "efdc81de2979449a8486cc2d10795a7ebd30190ff3ee4f37acf8dd15df49683f";
        response.TheaterName = "Laxmi Cinemas";
        response.TheaterAddress = "Birendranagar 06 surkhet";
        response.TheaterLogo = "LaxmiCinemas.png";
        response.MovieId = "10";
        response.ShowId = "27245";
        response.ScreenName = "Screen 1";
        response.ShowDate = "2019-07-25";
        response.ShowTime = "06:00 PM";
        response.MovieName = "JATRAI JATRA";
        response.Genre = "2D";
        response.Duration = "2 hrs 17 mins";
        response.MaxSeatSelection = "7";
        response.HoldTime = "7";
        response.SeatRows = getSeatRowsMock();
        response.Banner = "http://esigntech.com.au/2019/laxmi-cinemas/public/movies/bannerimage/15580099875cdd58835fa41.jpg";
        response.Rating = "PG";

        return response;
    }

    /**
     * Builds 16 rows, A to P, with A and B as Platinum and the rest as Gold, each holding 27 seats
     * priced "1000": 432 seats in all.
     */
    public static ArrayList<SeatRow> getSeatRowsMock() {
        String[] rowNames = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P"};
        String[] catNames = {"Platinum", "Platinum", "Gold", "Gold", "Gold", "Gold", "Gold", "Gold", "Gold", "Gold", "Gold", "Gold", "Gold", "Gold", "Gold", "Gold"};

        ArrayList<SeatRow> rows = new ArrayList<>();
        for (int i = 0; i < rowNames.length; i++) {
            // The row name is passed as the prefix for each seat's id and name.
            rows.add(new SeatRow(catNames[i], rowNames[i], getMockSeats(27, rowNames[i], "1000")));
        }

        return rows;
    }

    /**
     * Seats are numbered from zero, and SeatId equals SeatName: row "C" with count 3 gives C0, C1
     * and C2.
     */
    public static ArrayList<Seat> getMockSeats(int count, String row, String price) {
        ArrayList<Seat> seats = new ArrayList<>();

        ArrayList<String> statusSet = new ArrayList<>();
        statusSet.add(Seat.SEAT_STATUS_AVAILABLE);
        statusSet.add(Seat.SEAT_STATUS_UNAVAILABLE);
        statusSet.add(Seat.SEAT_STATUS_BOOKED);
        statusSet.add(Seat.SEAT_STATUS_RESERVED);
        statusSet.add(Seat.SEAT_STATUS_SOLD_OUT);
        // null is one of six equally likely statuses, so some mock seats have no status.
        statusSet.add(null);

        // Unseeded, so every call gives a new arrangement.
        Random r = new Random();

        for (int i = 0; i < count; i++) {
            seats.add(
                    new Seat(price, row + i, row + i, statusSet.get(r.nextInt(statusSet.size())))
            );
        }

        return seats;
    }

    /**
     * Code "000" with an empty SeatRows list.
     */
    public static HoldMovieSeatResponse getHoldSeatResponseMock() {
        HoldMovieSeatResponse response = new HoldMovieSeatResponse();
        response.Code = "000";
        response.Message = "Sucess";
        response.SeatRows = new ArrayList<>();
        return response;
    }

    /**
     * Code "000" with an empty SeatRows list, the shape releaseMovieSeatAll checks for.
     */
    public static ReleaseMovieSeatResponse getReleaseResponseMock() {
        ReleaseMovieSeatResponse response = new ReleaseMovieSeatResponse();
        response.Code = "000";
        response.Message = "Success";
        response.SeatRows = new ArrayList<>();
        return response;
    }

    /**
     * Code "000" and Data "", with no TransactionId.
     */
    public static IssueMovieTicketResponse getIssueResponseMock() {
        IssueMovieTicketResponse response = new IssueMovieTicketResponse();
        response.Code = "000";
        response.Message = "Success";
        response.Data = "";
        return response;
    }

    /**
     * Call implementations with no network behind them. enqueue calls onResponse on the calling
     * thread before it returns and passes null as the Call, and execute returns a success without
     * throwing. cancel does nothing, isCanceled is always false, and clone and request return
     * null, so code that depends on those methods gets nothing useful from these objects.
     */
    public static class Mocked {
        /**
         * Each execute or enqueue builds a new response object, so repeated runs never share data.
         */
        public static Call<GetMoviesNowShowingResponse> GetMoviesNowShowing() {
            return new Call<GetMoviesNowShowingResponse>() {
                @Override
                public Response<GetMoviesNowShowingResponse> execute() throws IOException {
                    return Response.success(getMoviesNowShowingResponseMock());
                }

                @Override
                public void enqueue(Callback<GetMoviesNowShowingResponse> callback) {
                    // Unlike a real Retrofit call, the callback has already run when enqueue
                    // returns.
                    callback.onResponse(null, Response.success(getMoviesNowShowingResponseMock()));
                }

                @Override
                public boolean isExecuted() {
                    // Reports true even before execute or enqueue has run.
                    return true;
                }

                @Override
                public void cancel() {

                }

                @Override
                public boolean isCanceled() {
                    return false;
                }

                @Override
                public Call<GetMoviesNowShowingResponse> clone() {
                    return null;
                }

                @Override
                public Request request() {
                    return null;
                }
            };
        }

        public static Call<GetMoviesShowTimeResponse> GetMovieShowTime() {
            return new Call<GetMoviesShowTimeResponse>() {
                @Override
                public Response<GetMoviesShowTimeResponse> execute() throws IOException {
                    return Response.success(getMoviesShowTimeResponseMock());
                }

                @Override
                public void enqueue(Callback<GetMoviesShowTimeResponse> callback) {
                    callback.onResponse(null, Response.success(getMoviesShowTimeResponseMock()));
                }

                @Override
                public boolean isExecuted() {
                    return true;
                }

                @Override
                public void cancel() {

                }

                @Override
                public boolean isCanceled() {
                    return false;
                }

                @Override
                public Call<GetMoviesShowTimeResponse> clone() {
                    return null;
                }

                @Override
                public Request request() {
                    return null;
                }
            };
        }

        /**
         * Every run gets a newly randomised seat grid from getMovieSeatLayoutResponseMock.
         */
        public static Call<GetMovieSeatLayoutResponse> GetMovieSeatLayout() {
            return new Call<GetMovieSeatLayoutResponse>() {
                @Override
                public Response<GetMovieSeatLayoutResponse> execute() throws IOException {
                    return Response.success(getMovieSeatLayoutResponseMock());
                }

                @Override
                public void enqueue(Callback<GetMovieSeatLayoutResponse> callback) {
                    callback.onResponse(null, Response.success(getMovieSeatLayoutResponseMock()));
                }

                @Override
                public boolean isExecuted() {
                    return true;
                }

                @Override
                public void cancel() {

                }

                @Override
                public boolean isCanceled() {
                    return false;
                }

                @Override
                public Call<GetMovieSeatLayoutResponse> clone() {
                    return null;
                }

                @Override
                public Request request() {
                    return null;
                }
            };
        }

        /**
         * Replies with getHoldSeatResponseMock whatever seat the caller meant to hold.
         */
        public static Call<HoldMovieSeatResponse> HoldMovieSeat() {
            return new Call<HoldMovieSeatResponse>() {
                @Override
                public Response<HoldMovieSeatResponse> execute() throws IOException {
                    return Response.success(getHoldSeatResponseMock());
                }

                @Override
                public void enqueue(Callback<HoldMovieSeatResponse> callback) {
                    callback.onResponse(null, Response.success(getHoldSeatResponseMock()));
                }

                @Override
                public boolean isExecuted() {
                    return true;
                }

                @Override
                public void cancel() {

                }

                @Override
                public boolean isCanceled() {
                    return false;
                }

                @Override
                public Call<HoldMovieSeatResponse> clone() {
                    return null;
                }

                @Override
                public Request request() {
                    return null;
                }
            };
        }

        public static Call<ReleaseMovieSeatResponse> ReleaseMovieSeat() {
            return new Call<ReleaseMovieSeatResponse>() {
                @Override
                public Response<ReleaseMovieSeatResponse> execute() throws IOException {
                    return Response.success(getReleaseResponseMock());
                }

                @Override
                public void enqueue(Callback<ReleaseMovieSeatResponse> callback) {
                    callback.onResponse(null, Response.success(getReleaseResponseMock()));
                }

                @Override
                public boolean isExecuted() {
                    // Unlike the first three mocks, this one reports false.
                    return false;
                }

                @Override
                public void cancel() {

                }

                @Override
                public boolean isCanceled() {
                    return false;
                }

                @Override
                public Call<ReleaseMovieSeatResponse> clone() {
                    return null;
                }

                @Override
                public Request request() {
                    return null;
                }
            };
        }

        /**
         * Returns the issue-ticket response from getIssueResponseMock despite the method's name.
         */
        public static Call<IssueMovieTicketResponse> IssueMovieSeat() {
            return new Call<IssueMovieTicketResponse>() {
                @Override
                public Response<IssueMovieTicketResponse> execute() throws IOException {
                    return Response.success(getIssueResponseMock());
                }

                @Override
                public void enqueue(Callback<IssueMovieTicketResponse> callback) {
                    callback.onResponse(null, Response.success(getIssueResponseMock()));
                }

                @Override
                public boolean isExecuted() {
                    // Reports false, as the release mock does.
                    return false;
                }

                @Override
                public void cancel() {

                }

                @Override
                public boolean isCanceled() {
                    return false;
                }

                @Override
                public Call<IssueMovieTicketResponse> clone() {
                    return null;
                }

                @Override
                public Request request() {
                    return null;
                }
            };
        }
    }
}
