// Stand-in for react-native-share's cl.json.ShareApplication (served by npm only as Gradle sources).
package cl.json

interface ShareApplication {
    fun getFileProviderAuthority(): String
}
