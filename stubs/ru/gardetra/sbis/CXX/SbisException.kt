// Stand-in for the native platform's exception: a failed cloud call with its answer code.
package ru.gardetra.sbis.CXX

class SbisException(val errorCode: Int, message: String) : RuntimeException(message)
