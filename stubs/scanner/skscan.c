/*
 * Stand-in for libSkscan, the line-scan camera's driver library, which these machines lack.
 * Java calls nothing of it: LineScanner only loads it, so this library is empty.
 */
