/*
 * Four REST endpoints under /services read, store and deploy, or delete common setting values by
 * handing the request data to CommonSettingXPParameterMgmt. Each endpoint first gets an
 * authenticated context from the request, answering 401 when that yields null. The context is then
 * pushed. The three writing endpoints also start a transaction, call the management method, commit
 * if the transaction is still active, and return the resulting JSON string with status 200. Any
 * exception is turned into a 500 whose error JSON has code 1, and the writing endpoints abort any
 * active transaction. A finally block pops the context only when the push succeeded, so push and
 * pop stay paired.
 */
package com.lanvebex.commonsetting.webservice;

import com.lanvebex.commonsetting.mgmt.CommonSettingJsonMgmt;
import com.lanvebex.commonsetting.mgmt.CommonSettingLogMgmt;
import com.lanvebex.commonsetting.mgmt.CommonSettingXPParameterMgmt;
import com.lanvebex.platform.restServices.RestService;
import com.matrixone.apps.domain.util.ContextUtil;

import jakarta.json.JsonObject;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.net.HttpURLConnection;
import java.util.Map;

import matrix.util.MatrixException;

import org.slf4j.Logger;

@Path("/services")
public class CommonSettingWebService extends RestService {
    /**
     * Shared by all endpoints, which log their inputs, responses and error messages at debug level
     * through it.
     */
    private static final Logger logger = CommonSettingLogMgmt.getLogger();

    @GET
    @Path("/getValues")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getValues(@Context final HttpServletRequest request) {
        // Passed as the second argument of getAuthenticatedContext; all four endpoints use the
        // same false value.
        final boolean checkLicense = false;
        matrix.db.Context context = null;
        // Set only after pushContext returns normally, so the finally block never pops a context
        // that was not pushed, for example when authentication throws or returns null.
        boolean ctxPushed = false;
        try {
            context = this.getAuthenticatedContext(request, checkLicense);
            if (context != null) {
                ContextUtil.pushContext(context);
                ctxPushed = true;
                // Unlike the POST endpoints, this read receives the raw servlet request instead of
                // a JSON body and opens no transaction.
                final JsonObject responseObj = CommonSettingXPParameterMgmt.getValues(context, request);
                logger.debug("Response fromm CommonSettingWebService::getValues web service: " + responseObj);
                return Response.status(HttpURLConnection.HTTP_OK).entity(responseObj.toString()).build();
            } else {
                // No push has happened on this path, so the finally block has nothing to undo and
                // the 401 goes out with no body.
                return Response.status(HttpURLConnection.HTTP_UNAUTHORIZED).build();
            }
        } catch (final Exception e) {
            logger.debug("Error in common setting getValues web service: " + e.getMessage());
            e.printStackTrace();
            final JsonObject errJsonObject = CommonSettingJsonMgmt.createErrorJson(1, "Failed to get common setting values: " + e.getMessage());
            return Response.serverError().entity(errJsonObject).build();
        } finally {
            if (ctxPushed) {
                try {
                    // A failure to pop is only printed and not rethrown, so the response already
                    // chosen in the try or catch block is still returned.
                    ContextUtil.popContext(context);
                } catch (final MatrixException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @POST
    @Path("/deploy")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public Response deploy(@Context final HttpServletRequest request,
            final Map<String, Object> paramsMap) {
        final boolean checkLicense = false;
        matrix.db.Context context = null;
        boolean ctxPushed = false;
        try {
            context = this.getAuthenticatedContext(request, checkLicense);
            if (context != null) {
                ContextUtil.pushContext(context);
                ctxPushed = true;
                // The transaction starts after the push, so all writes made by storeAndDeploy
                // belong to this one transaction.
                ContextUtil.startTransaction(context, true);
                logger.debug("Input to CommonSettingWebService::deploy web service paramsMap" + paramsMap);
                final JsonObject responseObj = CommonSettingXPParameterMgmt.storeAndDeploy(context, paramsMap);
                logger.debug("Response from CommonSettingWebService::deploy web service " + responseObj);
                // The 200 response is built before the commit; if the commit throws, control moves
                // to the catch block and this response is discarded in favour of a 500.
                final Response resp = Response.status(HttpURLConnection.HTTP_OK).entity(responseObj.toString()).build();

                // The commit is guarded because the management call may leave no transaction
                // active; the catch block uses the same guard before aborting.
                if (context.isTransactionActive()) {
                    ContextUtil.commitTransaction(context);
                }
                return resp;
            } else {
                return Response.status(HttpURLConnection.HTTP_UNAUTHORIZED).build();
            }
        } catch (final Exception e) {
            logger.debug("Error in CommonSettingWebService::deploy web service: " + e.getMessage());
            e.printStackTrace();
            final JsonObject errJsonObject = CommonSettingJsonMgmt.createErrorJson(1, "Failed to deploy common setting values: " + e.getMessage());
            final Response resp = Response.serverError().entity(errJsonObject).build();
            try {
                // The context can still be null here when getAuthenticatedContext itself threw,
                // hence the null test before asking about the transaction.
                if (context != null && context.isTransactionActive()) {
                    // Rolls back whatever storeAndDeploy wrote before the failure, so a failed
                    // deploy leaves no partial changes committed.
                    ContextUtil.abortTransaction(context);
                }
            } catch (final MatrixException e1) {
                // An abort failure is only printed, so the client still gets the 500 built above.
                e1.printStackTrace();
            }
            return resp;
        } finally {
            if (ctxPushed) {
                try {
                    ContextUtil.popContext(context);
                } catch (final MatrixException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @POST
    @Path("/cadsequencing/delete")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public Response deleteCADSequencing(@Context final HttpServletRequest request,
            final Map<String, Object> paramsMap) {
        final boolean checkLicense = false;
        matrix.db.Context context = null;
        boolean ctxPushed = false;
        try {
            context = this.getAuthenticatedContext(request, checkLicense);
            if (context != null) {
                ContextUtil.pushContext(context);
                ctxPushed = true;
                ContextUtil.startTransaction(context, true);
                logger.debug("Input to CommonSettingWebService::cadsequencing/delete web service paramsMap: " + paramsMap);
                // Same push, transaction, commit and abort sequence as deploy; the map from the
                // request body is forwarded unchanged to deleteCADSequencing.
                final JsonObject responseObj = CommonSettingXPParameterMgmt.deleteCADSequencing(context, paramsMap);
                logger.debug("Response from CommonSettingWebService::cadsequencing/delete web service: " + responseObj);
                final Response resp = Response.status(HttpURLConnection.HTTP_OK).entity(responseObj.toString()).build();
                if (context.isTransactionActive()) {
                    ContextUtil.commitTransaction(context);
                }
                return resp;
            } else {
                return Response.status(HttpURLConnection.HTTP_UNAUTHORIZED).build();
            }
        } catch (final Exception e) {
            logger.debug("Error in CommonSettingWebService::cadsequencing/delete web service: " + e.getMessage());
            e.printStackTrace();
            final JsonObject errJsonObject = CommonSettingJsonMgmt.createErrorJson(1, "Failed to delete XCAD sequnecing parameter: " + e.getMessage());
            final Response resp = Response.serverError().entity(errJsonObject).build();
            try {
                if (context != null && context.isTransactionActive()) {
                    ContextUtil.abortTransaction(context);
                }
            } catch (final MatrixException e1) {
                e1.printStackTrace();
            }
            return resp;
        } finally {
            if (ctxPushed) {
                try {
                    ContextUtil.popContext(context);
                } catch (final MatrixException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @DELETE
    @Path("/customtable/delete/{customTableName}")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public Response deleteCustomTable(@Context final HttpServletRequest request,
            @PathParam("customTableName") final String customTableName) {
        final boolean checkLicense = false;
        matrix.db.Context context = null;
        boolean ctxPushed = false;
        try {
            context = this.getAuthenticatedContext(request, checkLicense);
            if (context != null) {
                // Check whether the custom table is used by connector or not
                if (CommonSettingXPParameterMgmt.isCustomTableUsedByConnector(context, customTableName)) {
                    // This check runs before the push and before any transaction, so a refused
                    // delete opens nothing and the finally block pops nothing; here the error JSON
                    // carries code 403 rather than the 1 used for exceptions.
                    final JsonObject errJsonObject = CommonSettingJsonMgmt.createErrorJson(HttpURLConnection.HTTP_FORBIDDEN,
                            "Custom table " + customTableName + " is used by connector");
                    return Response.status(HttpURLConnection.HTTP_FORBIDDEN).entity(errJsonObject).build();
                }

                ContextUtil.pushContext(context);
                ctxPushed = true;
                // The transaction starts only after the connector check passes, so only the
                // deletion itself is rolled back on failure.
                ContextUtil.startTransaction(context, true);
                logger.debug("Input to CommonSettingWebService::customtable/delete web service customTableName is " + customTableName);
                final JsonObject responseObj = CommonSettingXPParameterMgmt.deleteCustomTable(context, customTableName);
                logger.debug("Response from CommonSettingWebService::customtable/delete web service: " + responseObj);
                final Response resp = Response.status(HttpURLConnection.HTTP_OK).entity(responseObj.toString()).build();
                if (context.isTransactionActive()) {
                    ContextUtil.commitTransaction(context);
                }
                return resp;
            } else {
                return Response.status(HttpURLConnection.HTTP_UNAUTHORIZED).build();
            }
        } catch (final Exception e) {
            logger.debug("Error in  CommonSettingWebService::customtable/delete web service: " + e.getMessage());
            e.printStackTrace();
            // An exception thrown by isCustomTableUsedByConnector also lands here as a 500, with
            // ctxPushed still false, so no pop follows.
            final JsonObject errJsonObject = CommonSettingJsonMgmt.createErrorJson(1, "Failed to delete custom table: " + e.getMessage());
            final Response resp = Response.serverError().entity(errJsonObject).build();
            try {
                if (context != null && context.isTransactionActive()) {
                    ContextUtil.abortTransaction(context);
                }
            } catch (final MatrixException e1) {
                e1.printStackTrace();
            }
            return resp;
        } finally {
            if (ctxPushed) {
                try {
                    ContextUtil.popContext(context);
                } catch (final MatrixException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
