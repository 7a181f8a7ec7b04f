/*
 * Contract for a host that keeps the ticket request being built and the booking response, so that
 * fragments can store and read both.
 */
package com.bralaren.prabhupaymerchant.movies;

import com.bralaren.prabhupaymerchant.APIcall.apis.movies.MoviesAPI;

public interface MovieDetailsModelSaver {
    void saveModal(MoviesAPI.IssueMovieTicketRequest model);
    void saveBookingMessage(MoviesAPI.IssueMovieTicketResponse result);

    MoviesAPI.IssueMovieTicketResponse getResponseModel();

    MoviesAPI.IssueMovieTicketRequest getModel();
}
