// Stand-in for a Firebase heart-beat consumer (a library that wants heart beats sent).
package j3

interface e_2
