# Stand-in for the update server's HTTPS: serves the current folder (as the update server serves
# updates.example and downloads.example) on 127.0.0.1:443, with the test certificate of those two
# names in stubs/tls/server.pem; the test JVMs trust it through stubs/tls/truststore.p12.
#   cd stubs/update-server && python3 serve.py      (as root: port 443)
import http.server
import os
import ssl

context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
context.load_cert_chain(os.path.join(os.path.dirname(os.path.realpath(__file__)), "..", "tls", "server.pem"))
server = http.server.ThreadingHTTPServer(("127.0.0.1", 443), http.server.SimpleHTTPRequestHandler)
server.socket = context.wrap_socket(server.socket, server_side=True)
print("Serving HTTPS on 127.0.0.1 port 443", flush=True)
server.serve_forever()
