// Stand-in for the native platform's generated cloud answer codes; a code is the constant's ordinal.
package ru.evlaria.clients.common.generated

enum class CloudRespondStatusCode { SUCCESS, NETWORK_ERROR, NOT_FOUND, SERVICE_UNAVAILABLE }
